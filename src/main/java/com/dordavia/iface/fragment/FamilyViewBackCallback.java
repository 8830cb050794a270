/*
 * Dialog confirmation handler for the family view whose only effect is to trigger the host
 * activity's back navigation.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class FamilyViewBackCallback implements ActionCallback {
    FamilyViewBackCallback(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.mActivity.onBackPressed();
    }

    final PersonalFamilyViewFragment fragment;
}
