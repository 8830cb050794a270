package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/**
 * Confirm action for a dialog on the personal page that opens the family page through the
 * fragment.
 */
final class UserReloadCallback implements ActionCallback {

	final PersonalMainFragment fragment;

	UserReloadCallback(PersonalMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		fragment.openFamilyPage();
    }
}
