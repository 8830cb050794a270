/*
 * Sends a tap on the search screen's back control to the host activity's onBackPressed, the same
 * as pressing system back.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class BrandSearchBackListener implements View.OnClickListener {
    final AddDeviceRemoterSearchFragment fragment;

    BrandSearchBackListener(AddDeviceRemoterSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.mActivity.onBackPressed();
    }
}
