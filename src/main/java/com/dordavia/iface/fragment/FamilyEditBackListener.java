/*
 * Back-button handler for the family edit screen: empties the mobile and name fields, then runs
 * the host activity's back navigation.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class FamilyEditBackListener implements View.OnClickListener {
    FamilyEditBackListener(PersonalFamilyEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.clearText(fragment.mobileEdit);
        AppUtils.clearText(fragment.nameEdit);
        fragment.mActivity.onBackPressed();
    }

    final PersonalFamilyEditFragment fragment;
}
