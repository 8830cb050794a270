/*
 * Back-button handler for the mobile-binding screen: it empties both phone-number fields of the
 * fragment, then runs the host activity's normal back navigation.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class BindMobileBackListener implements View.OnClickListener {
    BindMobileBackListener(PersonalBindMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.clearText(fragment.oldMobileEdit);
        AppUtils.clearText(fragment.mobileEdit);
        fragment.mActivity.onBackPressed();
    }

    final PersonalBindMobileFragment fragment;
}
