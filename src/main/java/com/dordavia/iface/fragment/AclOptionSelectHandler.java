/*
 * Acts on the entry picked from the DIY remote's options menu by matching its text against the
 * option array. The first two entries assign subFragment and open it, and the third opens the NFC
 * activity.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class AclOptionSelectHandler implements StringSelectCallback {
    final DeviceDetailACLRemoterClickListener holder;
    final String[] option;

    AclOptionSelectHandler(DeviceDetailACLRemoterClickListener holder, String[] option) {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public final void onTextSelected(String text) {
        if (option[0].equals(text)) {
            // 修改
            this.holder.owner.subFragment = new EditDeviceRemoteFragment();
            DeviceDetailACLRemoterFragment.openSubFragment(this.holder.owner);
        } else if (option[1].equals(text)) {
            // 中继设备
            this.holder.owner.subFragment = new SelectDeviceRelayFragment();
            DeviceDetailACLRemoterFragment.openSubFragment(this.holder.owner);
        } else if (option[2].equals(text)) {
            // 删除
            DeviceDetailACLRemoterFragment.openNfcActivity(this.holder.owner);
        }
    }
}
