package com.dordavia.iface.fragment;

import android.view.View;

/**
 * Sends the back button to the activity's own back handling.
 */
final class BackClickListener2 implements View.OnClickListener {
    final AddDeviceRemoterSearchFragment fragment;

    BackClickListener2(AddDeviceRemoterSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.mActivity.onBackPressed();
    }
}
