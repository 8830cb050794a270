/*
 * Acts on the text chosen from the socket's popup by matching it, in order, against the first
 * three entries of the array SocketMenuClickListener built; text matching none does nothing.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

/**
 * 菜单点击事件处理
 */
final class SocketMenuCallback implements StringSelectCallback {
    SocketMenuCallback(SocketMenuClickListener handler, String[] menuArray) {
        this.handler = handler;
        this.items = menuArray;
    }

    @Override
    public final void onTextSelected(String text) {
        // items[1] may hold the fourth label when a relay is set; whichever label sits there leads
        // to relay selection.
        if (items[0].equals(text)) {
            // 编辑设备
            handler.fragment.currentFragment = new EditDevicePlugAndSwitchFragment();
            handler.fragment.openTaskPage();
        } else if (items[1].equals(text)) {
            // 选择中继
            handler.fragment.currentFragment = new SelectDeviceRelayFragment();
            handler.fragment.openTaskPage();
        } else if (items[2].equals(text)) {
            DeviceDetailSocketFragment.openNfcActivity(handler.fragment);
        }
    }

    final SocketMenuClickListener handler;
    final String[] items;
}
