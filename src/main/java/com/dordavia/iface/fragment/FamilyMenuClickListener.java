/*
 * Click handler that opens the family edit screen through the fragment; the admin option menu's
 * first entry reaches the same method.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class FamilyMenuClickListener implements View.OnClickListener {
    FamilyMenuClickListener(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openFamilyEdit();
    }

    final PersonalFamilyViewFragment fragment;
}
