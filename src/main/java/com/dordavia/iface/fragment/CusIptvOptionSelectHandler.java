/*
 * Acts on the entry picked from the custom IPTV options menu by matching its text. Edit and relay
 * each assign studyFragment and then show it, while the third entry opens NFC creation.
 * CusIptvOptionsClickListener may copy option[3] into option[1], and the relay branch matches
 * whichever text was shown.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class CusIptvOptionSelectHandler implements StringSelectCallback {
    final CusIptvOptionsClickListener holder;
    final String[] option;

    CusIptvOptionSelectHandler(CusIptvOptionsClickListener holder, String[] option) {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public final void onTextSelected(String text) {
        if (this.option[0].equals(text)) {
            // 修改
            this.holder.fragment.studyFragment = new EditDeviceRemoteFragment();
            DeviceDetailCusIPTVRemoterFragment.showStudyFragment(this.holder.fragment);
        } else if (this.option[1].equals(text)) {
            // 中继设备
            this.holder.fragment.studyFragment = new SelectDeviceRelayFragment();
            DeviceDetailCusIPTVRemoterFragment.showStudyFragment(this.holder.fragment);
        } else if (this.option[2].equals(text)) {
            // NFC
            DeviceDetailCusIPTVRemoterFragment.openNfcCreate(this.holder.fragment);
        }
    }
}
