/*
 * Receives the broadcast naming a host device, stores its MAC in upper case on the fragment, and
 * decides how to bind it. If a different master MAC is already saved, the user is asked first and
 * HostMismatchCallback saves the new device on confirm; otherwise the device is saved at once.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.MessageDialog;

import java.util.Locale;

final class FamilyHostReceiver extends BroadcastReceiver {
    FamilyHostReceiver(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent must carry a host extra, or the upper-casing call has nothing to work on.
        fragment.deviceMac = intent.getStringExtra("host").toUpperCase(Locale.getDefault());
        String savedMac = DevicePrefs.getMasterMacUpper(fragment.mActivity);
        if (!AppUtils.isEmpty(savedMac) && !savedMac.equalsIgnoreCase(fragment.deviceMac)) {
            MessageDialog.showKindlyTip(fragment.mActivity, R.string.string_hadIfaceHost, false, new HostMismatchCallback(this));
        } else {
            // The flag is true when the activity is not yet family-bound; addFamily runs only in
            // the already-bound case.
            boolean hasFamily = !AppUtils.isFamilyBound(fragment.mActivity);
            fragment.saveMasterDevice(hasFamily);
            if (!hasFamily) {
                fragment.addFamily(fragment.deviceMac.toUpperCase(Locale.getDefault()));
            }
        }
    }

    final PersonalFamilyViewFragment fragment;
}
