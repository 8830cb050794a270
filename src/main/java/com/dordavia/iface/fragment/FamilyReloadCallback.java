/*
 * Confirm action for a dialog on the personal page that opens the family page through the
 * fragment.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class FamilyReloadCallback implements ActionCallback {

	final PersonalMainFragment fragment;

	FamilyReloadCallback(PersonalMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		fragment.openFamilyPage();
    }
}
