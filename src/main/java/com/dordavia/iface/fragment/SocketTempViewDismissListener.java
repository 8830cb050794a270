package com.dordavia.iface.fragment;

import android.content.DialogInterface;

/**
 * SocketTempViewDismissListener - 对话框关闭监听器
 * 
 * 实现接口：
 * - DialogInterface.OnDismissListener: 对话框关闭监听接口
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTempViewFragment - 所属Fragment
 */
final class SocketTempViewDismissListener implements DialogInterface.OnDismissListener {
    final DeviceDetailSocketTempViewFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTempViewFragment实例
     */
    SocketTempViewDismissListener(DeviceDetailSocketTempViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 对话框关闭回调
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // This clears isItemBusy however the dialog closes, whether the user confirms or backs out.
        fragment.isItemBusy = false;
    }
}
