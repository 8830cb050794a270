/*
 * On confirm, sets commandSent to false on the fragment reached through the owning
 * SmartMatchMessageHandler; nothing is sent or shown.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/**
 * 遥控器列表刷新回调
 * 确认后调用AddDeviceRemoterListFragment的对应处理
 */
final class RemoterListRefreshCallback implements ActionCallback {
    /**
     * 所属的SmartMatchMessageHandler实例
     * 用于获取AddDeviceRemoterListFragment引用
     */
    final SmartMatchMessageHandler owner;

    /**
     * 构造函数
     * @param owner 所属的SmartMatchMessageHandler实例
     */
    RemoterListRefreshCallback(SmartMatchMessageHandler owner) {
        // owner.fragment is read when onConfirm runs, not when this object is built.
        this.owner = owner;
    }

    /**
     * 确认回调方法
     */
    @Override
    public final void onConfirm() {
        // 从owner获取AddDeviceRemoterListFragment引用并调用其处理方法
        owner.fragment.commandSent = false;
    }
}
