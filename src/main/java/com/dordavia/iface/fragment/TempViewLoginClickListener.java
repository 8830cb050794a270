/*
 * Opens the temperature task editor with openEditFragment(true) for a logged-in user, and
 * otherwise shows a must-login toast. Rapid repeat clicks by a logged-in user, as
 * AppUtils.isFastClick reports them, are dropped without a message.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

final class TempViewLoginClickListener implements View.OnClickListener {
    TempViewLoginClickListener(DeviceDetailRemoterTempViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtils.isLoggedIn((Context) fragment.mActivity)) {
            AppUtils.showToast(fragment.mActivity, R.string.string_tempTaskMustLogin);
        } else if (!AppUtils.isFastClick()) {
            fragment.openEditFragment(true);
        }
    }

    final DeviceDetailRemoterTempViewFragment fragment;
}
