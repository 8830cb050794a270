/*
 * Starts master status polling for MasterInfoFragment, but only when DevicePrefs has a stored
 * master device. It stores a new UdpAutoSwitchUtils in fragment.statusPoller and starts its
 * search.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.util.DevicePrefs;

final class MasterInitRunnable implements Runnable {
    final MasterInfoFragment fragment;

    MasterInitRunnable(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (DevicePrefs.getMasterDevice(fragment.mActivity) != null) {
            fragment.statusPoller = new UdpAutoSwitchUtils(fragment, fragment.mActivity);
            fragment.statusPoller.startSearch();
        }
    }
}
