/*
 * Close-button handler for the family detail screen that does the same as the back handler: empty
 * the name field, then trigger the activity's back navigation.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class DetailCloseClickListener implements View.OnClickListener {
    DetailCloseClickListener(PersonalFamilydetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.clearText(fragment.nameEditText);
        fragment.mActivity.onBackPressed();
    }

    final PersonalFamilydetailFragment fragment;
}
