/*
 * Confirmation handler that resets the stored master-device state, broadcasts a device-list update
 * to listeners, re-registers the family under the fragment's current device MAC in upper case, and
 * starts a fresh UDP device search.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

import java.util.Locale;

final class FamilyDeviceRefreshCallback implements ActionCallback {
    FamilyDeviceRefreshCallback(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        AppUtils.clearMasterState(fragment.mActivity);
        AppUtils.sendBroadcastAction(fragment.mActivity, "com.caidan.ACTION_UPDATE_DEVICELIST");
        // deviceMac must already be set on the fragment, for example by the host receiver, before
        // this confirmation runs.
        fragment.addFamily(fragment.deviceMac.toUpperCase(Locale.getDefault()));
        new UdpAutoSwitchUtils(fragment.mActivity).startSearch();
    }

    final PersonalFamilyViewFragment fragment;
}
