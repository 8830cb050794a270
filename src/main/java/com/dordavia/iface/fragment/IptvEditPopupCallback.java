/*
 * Acts on the item picked from the IPTV edit popup by matching its text against the labels that
 * were shown. The first label opens an EditDeviceRemoteFragment and the second a
 * SelectDeviceRelayFragment, both through showCodeListFragment. The third opens the NFC activity,
 * and any other text does nothing.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class IptvEditPopupCallback implements StringSelectCallback {

    final IptvEditClickListener owner;
    final String[] options;

    IptvEditPopupCallback(IptvEditClickListener owner, String[] options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public final void onTextSelected(String selected) {
        if (this.options[0].equals(selected)) {
            // 修改
            this.owner.fragment.codeListFragment = new EditDeviceRemoteFragment();
            DeviceDetailIPTVRemoterFragment.showCodeListFragment(this.owner.fragment);
            return;
        }
        // options[1] holds whichever label was shown, so this still matches after labels[1] was
        // replaced.
        if (this.options[1].equals(selected)) {
            // 关联继电器
            this.owner.fragment.codeListFragment = new SelectDeviceRelayFragment();
            DeviceDetailIPTVRemoterFragment.showCodeListFragment(this.owner.fragment);
            return;
        }
        if (this.options[2].equals(selected)) {
            DeviceDetailIPTVRemoterFragment.openNfcActivity(this.owner.fragment);
        }
    }
}
