/*
 * Acts on the entry picked from the custom air-conditioner options menu by its text. Edit and
 * relay open their fragments, and the last entry marks the page for restudy and then opens a new
 * instance of it.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class CusAcOptionSelectHandler implements StringSelectCallback {
    final CusAcOptionsClickListener holder;
    final String[] option;

    CusAcOptionSelectHandler(CusAcOptionsClickListener holder, String[] option) {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public final void onTextSelected(String text) {
        if (this.option[0].equals(text)) {
            // 修改
            this.holder.fragment.nextFragment = new EditDeviceRemoteFragment();
            DeviceDetailCusACRemoterFragment.openNextFragment(this.holder.fragment);
        } else if (this.option[1].equals(text)) {
            // 中继设备
            this.holder.fragment.nextFragment = new SelectDeviceRelayFragment();
            DeviceDetailCusACRemoterFragment.openNextFragment(this.holder.fragment);
        } else if (this.option[3].equals(text)) {
            DeviceDetailCusACRemoterFragment.markRestudy(this.holder.fragment);
            // 点击后重新启动该界面
            this.holder.fragment.nextFragment = new DeviceDetailCusACRemoterFragment();
            DeviceDetailCusACRemoterFragment.openNextFragment(this.holder.fragment);
        }
    }
}
