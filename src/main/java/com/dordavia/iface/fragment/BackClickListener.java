/*
 * Click listener that hands back navigation to the search-model screen's host activity, so the
 * button acts like the system back key.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final DeviceRemoterSearchModelFragment fragment;

    BackClickListener(DeviceRemoterSearchModelFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.mActivity.onBackPressed();
    }
}
