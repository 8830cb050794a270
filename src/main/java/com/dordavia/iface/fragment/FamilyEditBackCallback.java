/*
 * Dialog confirmation handler for the family edit screen whose only effect is to run the host
 * activity's back navigation.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class FamilyEditBackCallback implements ActionCallback {
    FamilyEditBackCallback(PersonalFamilyEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.mActivity.onBackPressed();
    }

    final PersonalFamilyEditFragment fragment;
}
