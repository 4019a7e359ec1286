/*
 * Downloads an HTTP resource into a local directory through the shared client from
 * HttpsClient.getHttpClient() and reports the outcome as a boolean instead of throwing. Callers
 * take the single lazily created instance from getInstance(). They then call either downLoadFile,
 * which streams into a temp file and renames it to the target name, or downOnePicture, which
 * streams straight into the target file. Both methods share the entity field and reset it to null
 * before each request, so only a 200 response leads to a write. IOException and
 * MalformedURLException are caught and printed, so false covers a bad URL, a non-200 status or a
 * failed read or write.
 */
package net.tordavan.app.hyw.maoyan.https;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 网络访问工具类
 */
public class HttpsUtil {


    private static HttpsUtil instance;

    private HttpsUtil() {

    }


    /**
     * Creates the instance on the first call and returns that same object on later calls; the
     * private constructor leaves this as the only way to get one.
     */
    public static HttpsUtil getInstance() {
        if (instance == null)
            instance = new HttpsUtil();
        return instance;
    }

    /**
     * Response body of the latest request, shared by both download methods; each method sets it to
     * null before executing so a body left from an earlier call is not reused.
     */
    private  HttpEntity entity;
    
    /**
     * Returns true only when the server answers 200 and the body is copied and moved to
     * localPath/fileName; copying into localPath/temp first means a copy that fails with
     * IOException never replaces the target name.
     */
    public boolean downLoadFile(String httpUrl, String fileName,
                                String localPath) {// 下载文件 fileName, localPath, httpUrl
        Log.i("zzz", "downloadFile...");
        boolean loadSuc = false;
        File fDir = new File(localPath);
        //如果下载文件夹不存在,创建
        if (!fDir.exists()) {
            // mkdirs also creates missing parent directories; if it fails, opening the output
            // stream later throws IOException and the method returns false.
            fDir.mkdirs();
        }
        //下载用的临时文件
        File f = new File(localPath + "/temp");
        //如果存在，删除，重新下载
        if (f.exists()) {
            // Removing a leftover temp file discards partial data from an earlier attempt;
            // FileOutputStream recreates the file when the body is written.
            f.delete();
        } else {
            //否则创建文件
            try {
                f.createNewFile();
            } catch (IOException e) {
                // A failure here is only printed; the download still goes on and FileOutputStream
                // makes its own attempt to create the file.
                e.printStackTrace();
            }
        }
        // Building a URL object validates httpUrl: a malformed address throws
        // MalformedURLException before any request is sent, and the method returns false.
        try {
            // 地址
            URL url = new URL(httpUrl);//下载的地址
            HttpClient httpClient = HttpsClient.getHttpClient();
            HttpUriRequest request = new HttpGet(httpUrl);
            try {
                entity = null;
                HttpResponse response = httpClient.execute(request);
                // Any status other than 200, including other 2xx codes, leaves entity null, skips
                // writing and makes the method return false.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.i("zzz", "HttpResponse...");
                    entity = response.getEntity();
                    // getContentLength returns -1 when the length is unknown, for example with
                    // chunked transfer; the value is only logged and does not limit the copy.
                    long length = entity.getContentLength();// 获得长度
                    Log.i("zzz", "Entity.ContentLength : " + length);

                }

                if (entity != null) {
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = entity.getContent();
                        out = new FileOutputStream(f);// 输出流
                        byte[] bb = new byte[1024];
                        int count = 0;
                        // Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte body
                        // whose reads fill the buffer comes in as 1024, 1024 and 452 bytes, then
                        // -1 ends the loop.
                        while (count <= 100 && in != null) {
                            int temp = in.read(bb);
                            if (temp <= 0)
                                break;
                            out.write(bb, 0, temp);
                        }
                        out.flush();
                    } finally {
                        // The nested finally closes out first and still closes in if closing out
                        // throws.
                        try {
                            if (out != null) out.close();
                        } finally {
                            if (in != null) in.close();
                        }
                    }
                    Log.e("zzz", "read out");
                    // 重命名
                    File localFile = new File(localPath + "/" + fileName);
                    // A previous file under the target name is deleted and an empty one created
                    // before the temp file is renamed onto that name.
                    if (localFile.exists()) {
                        localFile.delete();
                        localFile.createNewFile();
                    }
                    f.renameTo(localFile);
                    // Reaching this line means status 200 and a copy without IOException; the
                    // boolean that renameTo returns does not affect loadSuc.
                    loadSuc = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.i("zzz", "load success :" + loadSuc);
        return loadSuc;
    }


    /**
     * Streams the body straight into localPath/fileName with no temp file and returns true on a
     * 200 response whose body copies without IOException; on another status the file keeps its
     * earlier content or stays empty if newly created, and an IOException mid-copy leaves a
     * partial file.
     */
    public boolean downOnePicture(String httpUrl, String fileName,
                                  String localPath) {// 下载文件 fileName, localPath, httpUrl
        boolean loadSuc = false;
        File fDir = new File(localPath);
        Log.i("kkk", "LoadPicture...");
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        //要保存到本地的文件
        File f = new File(localPath + "/" + fileName);
        try {
            // createNewFile returns false without throwing when the file already exists; its old
            // content is replaced only once FileOutputStream opens it below.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // 地址
            URL url = new URL(httpUrl);//下载的地址
            HttpClient httpClient = HttpsClient.getHttpClient();
            HttpUriRequest request = new HttpGet(httpUrl);
            try {
                entity = null;
                HttpResponse response = httpClient.execute(request);
                Log.i("kkk", "res.getStatusLine().getStatusCode()===" + response.getStatusLine().getStatusCode());
                // Only a 200 sets entity; other codes return false while the file created above
                // stays in place.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.i("zzz", "HttpResponse...");
                    entity = response.getEntity();
                    long length = entity.getContentLength();// 获得长度
                    Log.i("zzz", "Entity.ContentLength : " + length);

                }

                if (entity != null) {
                    Log.i("kkk", "输入流");

                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = entity.getContent();
                        out = new FileOutputStream(f);// 输出流
                        byte[] bb = new byte[1024];
                        int len = 0;
                        // Reads until -1 marks the end of the stream; each write uses len so a
                        // short last chunk, such as 452 bytes of a 2500-byte body, writes no stale
                        // buffer bytes.
                        while ((len = in.read(bb)) != -1) {
                            out.write(bb, 0, len);
                        }
                        out.flush();
                    } finally {
                        try {
                            // out is closed before in; the inner finally still closes in if
                            // closing out throws.
                            if (out != null) out.close();
                        } finally {
                            if (in != null) in.close();
                        }
                    }
                    Log.e("zzz", "read out");
                    loadSuc = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.i("kkk", "success===" + loadSuc);
        return loadSuc;
    }


}
