/*
 * Process-wide uncaught exception handler. On a crash it shows a toast, puts the app version and
 * every readable Build field into a key-value map, writes them with the stack trace to a
 * timestamped file, then kills the process after a short pause. context and defaultHandler are
 * public and are set from outside; uncaughtException uses context without a null check.
 * defaultHandler is used only when the throwable is null.
 */
package com.dordavia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressLint("SimpleDateFormat")
public final class CrashHandler
        implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();

    public Context context;

    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Collected version and device details; entries stay between calls and a key seen again is
     * overwritten.
     */
    private Map infos = new HashMap();

    /**
     * File names come out like crash_yyyyMMdd HH:mm:ss.txt, so the name holds a space and colons.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Returns the name of the file written, or null if writing failed. The report has key=value
     * lines in map order, then the throwable's trace and each cause's trace. logDir and the name
     * are joined with no separator, so getLogDir's result must end with one.
     */
    @SuppressLint("SdCardPath")
    private String saveCrashLog(Throwable ex) {
        String savedName = null;
        StringBuffer report = new StringBuffer();
        for (Map.Entry<String,String> entry : (Set<Map.Entry<String, String>>)this.infos.entrySet()) {
            report.append(entry.getKey() + "=" + (String) entry.getValue()
                    + "\n");
        }
        StringWriter stackWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackWriter);
        ex.printStackTrace(printWriter);
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String stackTrace = stackWriter.toString();
        report.append(stackTrace);
        try {
            Date now = new Date();
            String time = this.dateFormat.format(now);
            String fileName = "crash_" + time + ".txt";
            String logDir = AppUtils.getLogDir(context);
            File logDirFile = new File(logDir);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(logDir + fileName);
            out.write(report.toString().getBytes());
            out.close();
            savedName = fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return savedName;
    }

    /**
     * A non-null throwable is always logged and ends the process; only a null one reaches
     * defaultHandler, and if none is set that path also kills the process.
     */
    public final void uncaughtException(Thread thread, Throwable ex) {
        int handled = 0;
        if (ex != null) {
            // The toast runs on its own thread, and the 1.5-second sleep below gives it time to
            // appear before the kill.
            new ToastExitThread(this).start();

            Context appContext = this.context;
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    String versionName = packageInfo.versionName == null ? "null"
                            : packageInfo.versionName;
                    String versionCode = "" + packageInfo.versionCode;
                    this.infos.put("versionName", versionName);
                    this.infos.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("CrashHandler", "an error occured when collect package info",
                        e);
            }
            // Each Build field is read by reflection; a failure on one field, such as a null
            // value, is logged and that field is skipped.
            Field[] buildFields = Build.class.getDeclaredFields();
            int fieldCount = buildFields.length;
            for (int i = 0; i < fieldCount; i++) {
                Field field = buildFields[i];
                try {
                    field.setAccessible(true);
                    this.infos.put(field.getName(), field.get(null)
                            .toString());
                    Log.d("CrashHandler", field.getName() + " : "
                            + field.get(null));
                } catch (Exception e) {
                    Log.e("CrashHandler", "an error occured when collect crash info", e);
                }
            }
            saveCrashLog(ex);
            handled = 1;
        }
        if ((handled == 0) && (this.defaultHandler != null)) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
