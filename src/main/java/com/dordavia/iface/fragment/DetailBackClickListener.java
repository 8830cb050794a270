/*
 * Back-button handler for the family detail screen: clears the name field, then lets the host
 * activity perform its normal back navigation.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class DetailBackClickListener implements View.OnClickListener {
    DetailBackClickListener(PersonalFamilydetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.clearText(fragment.nameEditText);
        fragment.mActivity.onBackPressed();
    }

    final PersonalFamilydetailFragment fragment;
}
