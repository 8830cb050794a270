/*
 * Acts on the item picked from the MI edit popup by matching its text against the labels that were
 * shown. The first label opens an EditDeviceRemoteFragment and the second a
 * SelectDeviceRelayFragment, both through openNextFragment. The third opens NFC creation, and any
 * other text does nothing.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class MiEditPopupCallback implements StringSelectCallback {

    final MiEditClickListener owner;
    final String[] options;

    MiEditPopupCallback(MiEditClickListener owner, String[] options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public final void onTextSelected(String selected) {
        if (this.options[0].equals(selected)) {
            // 修改
            this.owner.fragment.nextFragment = new EditDeviceRemoteFragment();
            DeviceDetailMIRemoterFragment.openNextFragment(this.owner.fragment);
            return;
        }
        // options[1] holds whichever label was shown, so this still matches after labels[1] was
        // replaced.
        if (this.options[1].equals(selected)) {
            // 关联继电器
            this.owner.fragment.nextFragment = new SelectDeviceRelayFragment();
            DeviceDetailMIRemoterFragment.openNextFragment(this.owner.fragment);
            return;
        }
        if (this.options[2].equals(selected)) {
            DeviceDetailMIRemoterFragment.openNfcCreate(this.owner.fragment);
        }
    }
}
