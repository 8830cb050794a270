/*
 * Opens one of two menus on the family view: the admin menu when the activity reports a family
 * binding, otherwise the member menu.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class FamilyActionClickListener implements View.OnClickListener {
    FamilyActionClickListener(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens once the fragment has lost its activity, since the binding check needs
        // it.
        if (fragment.mActivity != null) {
            if (AppUtils.isFamilyBound(fragment.mActivity)) {
                fragment.showAdminMenu();
            } else {
                fragment.showMemberMenu();
            }
        }
    }

    final PersonalFamilyViewFragment fragment;
}
