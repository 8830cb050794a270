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

/**
 * Process-wide crash handler. context must be set before any crash, because the toast, package
 * lookup and log directory all use it.
 */
@SuppressLint("SimpleDateFormat")
public final class CrashHandler
        implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();

    public Context context;

    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Kept across calls, so values from an earlier crash stay unless they are overwritten.
     */
    private Map infos = new HashMap();

    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @SuppressLint("SdCardPath")
    private String saveCrashLog(Throwable paramThrowable) {
        String str1 = null;
        StringBuffer localStringBuffer = new StringBuffer();
        for (Map.Entry<String,String> localEntry : (Set<Map.Entry<String, String>>)this.infos.entrySet()) {
            localStringBuffer.append(localEntry.getKey() + "=" + (String) localEntry.getValue()
                    + "\n");
        }
        StringWriter localStringWriter = new StringWriter();
        PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
        paramThrowable.printStackTrace(localPrintWriter);
        for (Throwable local = paramThrowable.getCause(); local != null; local = local.getCause()) {
            local.printStackTrace(localPrintWriter);
        }
        localPrintWriter.close();
        String str2 = localStringWriter.toString();
        localStringBuffer.append(str2);
        try {
            long l = System.currentTimeMillis();
            Date localDate = new Date();
            String str3 = this.dateFormat.format(localDate);
            // The name has one-second resolution, so two crashes in the same second write to the
            // same file.
            String str4 = "crash_" + str3 + ".txt";
            String str5 = AppUtils.getLogDir(context);
            File localFile = new File(str5);
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            // The directory and file name are joined directly, so getLogDir must end with a
            // separator.
            FileOutputStream localFileOutputStream = new FileOutputStream(str5 + str4);
            localFileOutputStream.write(localStringBuffer.toString().getBytes());
            localFileOutputStream.close();
            str1 = str4;
        } catch (Exception localException) {
            Log.e("CrashHandler", "an error occured while writing file...", localException);
        }
        return str1;
    }

    public final void uncaughtException(Thread paramThread, Throwable paramThrowable) {
        int k = 0;
        // A null throwable skips collection and goes to defaultHandler if one is set. Otherwise
        // the process is still killed.
        if (paramThrowable != null) {
            // Started first so the toast can show while info is gathered.
            new ToastExitThread(this).start();

            Context localContext = this.context;
            try {
                PackageInfo localPackageInfo = localContext.getPackageManager().getPackageInfo(
                        localContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (localPackageInfo != null) {
                    String str1 = localPackageInfo.versionName == null ? "null"
                            : localPackageInfo.versionName;
                    String str2 = "" + localPackageInfo.versionCode;
                    this.infos.put("versionName", str1);
                    this.infos.put("versionCode", str2);
                }
            } catch (PackageManager.NameNotFoundException localNameNotFoundException1) {
                Log.e("CrashHandler", "an error occured when collect package info",
                        localNameNotFoundException1);
            }
            Field[] arrayOfField = Build.class.getDeclaredFields();
            int j = arrayOfField.length;
            for (int i = 0; i < j; i++) {
                Field localObject = arrayOfField[i];
                try {
                    // Build fields are static, so get(null) reads them. A null value throws and is
                    // logged per field without stopping the loop.
                    localObject.setAccessible(true);
                    this.infos.put(localObject.getName(), localObject.get(null)
                            .toString());
                    Log.d("CrashHandler", localObject.getName() + " : "
                            + localObject.get(null));
                } catch (Exception localException1) {
                    Log.e("CrashHandler", "an error occured when collect crash info", localException1);
                }
            }
            saveCrashLog(paramThrowable);
            k = 1;
        }
        if ((k == 0) && (this.defaultHandler != null)) {
            this.defaultHandler.uncaughtException(paramThread, paramThrowable);
        } else {
            try {
                // Gives the toast thread about 1.5 s to display before the process is killed.
                Thread.sleep(1500L);
            } catch (InterruptedException localInterruptedException) {
                new StringBuilder("error : ").append(localInterruptedException);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
