/*
 * Installs itself through init as the process-wide default handler for uncaught exceptions. On a
 * crash it builds a text report, logs it and writes it to a timestamped file. It then passes the
 * same thread and throwable on to whichever default handler was installed before it. The single
 * instance holds both the context and that earlier handler, so init has to run before any crash
 * reaches uncaughtException, which reads both.
 */
package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息（时间、版本、机型、堆栈）写进日志和 files/crash/ 下的文件，然后交还给系统
 * 原来的处理器。这里自己不结束进程。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls still share
     * one instance.
     */
    private static CrashHandler instance;

    /**
     * Read when the report is built, for the package manager, and when it is saved, for the files
     * directory.
     */
    private Context mContext;

    /**
     * 系统默认的处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * If some other handler was installed after an earlier init, a repeated init adopts that one
     * as the handler to chain to.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不把自己当成默认处理器，否则会循环调用
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is logged and saved before delegating, so it is recorded even if the earlier
        // handler ends the process. With no earlier handler, the method simply returns.
        String report = buildReport(thread, ex);
        Log.e(TAG, report);
        saveReport(report);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // The header lines run time, versionName, versionCode, model, sdk and thread, each as
        // key=value on its own line. The full stack trace, including causes, follows them.
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(pi.versionName).append('\n');
            sb.append("versionCode=").append(pi.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("version=unknown\n");
        }
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        return sb.toString();
    }

    private void saveReport(String report) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the directory cannot be created, the report exists only in the log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The stamp runs from year down to second, so the file names sort in time order.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, name));
            // The report is encoded as UTF-8 explicitly, so the file's bytes do not depend on the
            // platform's default charset.
            fos.write(report.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "save crash report fail", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
