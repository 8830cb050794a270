/*
 * Completion handler that clears the cached family data and then adds the family again under the
 * fragment's current device MAC, upper-cased; deviceMac must be set beforehand.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.AppUtils;
import com.dordavia.util.CompleteCallback;

import java.util.Locale;

final class FamilyRetryCallback implements CompleteCallback {
    FamilyRetryCallback(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        AppUtils.clearFamilyCache(fragment.mActivity);
        fragment.addFamily(fragment.deviceMac.toUpperCase(Locale.getDefault()));
    }

    final PersonalFamilyViewFragment fragment;
}
