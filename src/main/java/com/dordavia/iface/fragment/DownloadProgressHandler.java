/*
 * Drives the firmware download dialog from handler messages. Progress messages show arg1 as the
 * percentage in the title and bar. Finish sets 100% and posts DownloadDoneRunnable, and failure
 * posts DownloadFailedRunnable.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

final class DownloadProgressHandler implements Handler.Callback {
    final MasterInfoFragment fragment;

    DownloadProgressHandler(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Messages that arrive before both dialog views exist are ignored.
        if (fragment.dialogTitle == null || fragment.dialogProgress == null) {
            return false;
        }
        switch (msg.what) {
            // 更新进度条
            case MasterInfoFragment.progressMessage:
                // For example, arg1 of 42 gives the title 正在下载...42% and a bar at 42.
                fragment.dialogTitle.setText("正在下载..." + msg.arg1 + "%");
                fragment.dialogProgress.setProgress(msg.arg1);
                break;

            // 下载完成!
            case MasterInfoFragment.finishMessage:
                fragment.dialogTitle.setText("下载完成！");
                fragment.dialogProgress.setProgress(100);
                // A Handler made with no arguments binds to this thread's Looper, which is the one
                // delivering these messages, so the runnable runs there after 1000 ms.
                new Handler().postDelayed(new DownloadDoneRunnable(this), 1000L);
                break;

            // 下载失败!
            case MasterInfoFragment.failedMessage:
                fragment.dialogTitle.setText("下载失败！");
                // On failure it closes after half a second, and startFirmwareUpdate is not run.
                new Handler().postDelayed(new DownloadFailedRunnable(this), 500L);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
