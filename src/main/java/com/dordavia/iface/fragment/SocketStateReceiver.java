package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SocketStateReceiver - 插座状态广播接收器
 * 
 * 功能说明：
 * - 接收广播并更新Fragment中的开关状态和模式
 * 
 * 广播参数：
 * - isCheck: 是否勾选（boolean）
 * - flag: 选择的模式（int）
 * 
 * 属性：
 * - fragment: DeviceDetailSocketFragment - 所属Fragment（用于更新Fragment属性）
 */
public final class SocketStateReceiver extends BroadcastReceiver {
    /**
     * Each broadcast overwrites both fields. A missing "isCheck" extra becomes false, and a
     * missing "flag" extra becomes mode 0.
     */
    final DeviceDetailSocketFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketFragment实例
     */
    public SocketStateReceiver(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 接收广播
     * @param context 上下文
     * @param intent 接收到的Intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // 更新勾选状态
        fragment.smartTaskEnabled = intent.getBooleanExtra("isCheck", false);
        // 更新选择的模式
        fragment.mode = intent.getIntExtra("flag", 0);
    }
}
