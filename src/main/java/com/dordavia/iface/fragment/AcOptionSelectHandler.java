/*
 * Acts on the entry picked from the air-conditioner options menu. It compares the chosen text
 * against the same option array the menu was built from, so entries are matched by text rather
 * than by position.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class AcOptionSelectHandler implements StringSelectCallback {
    final AcOptionsClickListener holder;
    final String[] option;

    AcOptionSelectHandler(AcOptionsClickListener holder, String[] option) {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public final void onTextSelected(String text) {
        // Each branch that calls openCodeSearch assigns nextFragment first, while the NFC branch
        // leaves it alone. AcOptionsClickListener may copy option[4] into option[2], and the relay
        // branch still matches whichever text the menu showed.
        if (option[0].equals(text)) {
            // 修改
            this.holder.fragment.nextFragment = new EditDeviceRemoteFragment();
            DeviceDetailACRemoterFragment.openCodeSearch(this.holder.fragment);
        } else if (option[1].equals(text)) {
            // 空调界面温度线性图
            this.holder.fragment.nextFragment = new DeviceDetailRemoterTempViewFragment();
            this.holder.fragment.mListener.onPositionChanged(54, 0);
            DeviceDetailACRemoterFragment.openCodeSearch(this.holder.fragment);
        } else if (option[2].equals(text)) {
            // 中继设备
            this.holder.fragment.nextFragment = new SelectDeviceRelayFragment();
            DeviceDetailACRemoterFragment.openCodeSearch(this.holder.fragment);
        } else if (option[3].equals(text)) {
            // NFC
            DeviceDetailACRemoterFragment.openNfcCreate(this.holder.fragment);
        }
    }
}
