/*
 * Closes MasterInfoFragment from its back control through the activity's back press, with repeated
 * clicks filtered by AppUtils.isFastClick.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class MasterBackClick implements View.OnClickListener {
    final MasterInfoFragment fragment;

    MasterBackClick(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Clicks that AppUtils.isFastClick(200) flags are ignored; markPaused runs before
        // leaving.
        if (!AppUtils.isFastClick(200)) {
            MasterInfoFragment.markPaused(fragment);
            fragment.mActivity.onBackPressed();
        }
    }
}
