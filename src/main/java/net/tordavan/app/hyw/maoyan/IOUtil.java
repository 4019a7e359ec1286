/*
 * Unpacks a zip file into a destination directory, creating directories as needed and rejecting
 * any entry whose resolved path falls outside that directory. It returns true only when every
 * entry was written. Any IOException, including a rejected entry, is printed and makes it return
 * false, and entries already written stay on disk.
 */
package net.tordavan.app.hyw.maoyan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOUtil {


    /**
     * 解压zip文件
     * @param unZipfileName 需要解压的zip文件全路径
     * @param mDestPath 解压后的文件保存的路径
     */
    public static boolean unZip(String unZipfileName, String mDestPath) {
        boolean isSuccess = false;
        // 目标目录末尾补全"/"
        if(!mDestPath.endsWith("/")) {
            // Entry names are appended directly, so the separator is needed; e.g. "/data/out" plus
            // "a.txt" would otherwise give "/data/outa.txt".
            mDestPath += "/";
        }
        ZipInputStream zipIn = null;
        byte[] buf = new byte[1024*4];
        int readedBytes = 0;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(
                            new FileInputStream(unZipfileName)));
            // Entry paths are compared against this canonical form of the destination, so relative
            // or linked destination paths still match.
            String destDirPath = new File(mDestPath).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/output" from passing the
            // prefix test for "/data/out".
            String destDirPrefix = destDirPath.endsWith(File.separator)
                    ? destDirPath : destDirPath + File.separator;
            ZipEntry zipEntry = null;
            // 遍历zip的n个文件
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                // 目标文件
                File destFile = new File(mDestPath + zipEntry.getName());
                String destFilePath = destFile.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry "../x" under "/data/out"
                // becomes "/data/x", fails both tests and aborts the whole extraction.
                if (!destFilePath.equals(destDirPath) && !destFilePath.startsWith(destDirPrefix)) {
                    throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    destFile.mkdirs();
                } else {	
                    // 检查此文件的上级目录是否存在,不用如果不存在就要立即创建，要不然就会出现错误
                    File destPrtFile = destFile.getParentFile();
                    // An archive may contain a file without a separate directory entry before it,
                    // so this check is not redundant with the isDirectory branch.
                    if (!destPrtFile.exists()) {
                        destPrtFile.mkdirs();
                    }
                    FileOutputStream fileOut = new FileOutputStream(destFile);
                    try {
                        // read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry in 4 KB chunks.
                        while ((readedBytes = zipIn.read(buf)) > 0) {
                            fileOut.write(buf, 0, readedBytes);
                        }
                        fileOut.flush();
                    } finally {
                        fileOut.close();
                    }
                }
                // Moves the stream past the rest of this entry before getNextEntry is called.
                zipIn.closeEntry();			
            }
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(zipIn!=null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

}
