package com.dordavia.iface.fragment;

import android.content.DialogInterface;

/**
 * 插座定时任务视图对话框关闭监听器
 */
final class TimerViewDismissListener implements DialogInterface.OnDismissListener {
    /**
     * 要操作的定时任务视图Fragment
     */
    final DeviceDetailSocketTimeViewFragment fragment;

    /**
     * 构造函数
     * @param fragment 要操作的定时任务视图Fragment
     */
    TimerViewDismissListener(DeviceDetailSocketTimeViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 对话框消失事件处理
     * @param dialog 被关闭的对话框
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // This runs unblockItemClick however the dialog closes, whether by confirm, cancel or back.
        DeviceDetailSocketTimeViewFragment.unblockItemClick(fragment);
    }
}
