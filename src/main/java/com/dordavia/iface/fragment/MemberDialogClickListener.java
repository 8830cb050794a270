/*
 * Opens a FamilyMemberDialog for the fragment's current member; a new dialog is built on every
 * click.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.view.FamilyMemberDialog;

/**
 * 成员按钮点击事件
 */
final class MemberDialogClickListener implements View.OnClickListener {

	final PersonalFamilydetailFragment fragment;

	MemberDialogClickListener(PersonalFamilydetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		FamilyMemberDialog dialog = new FamilyMemberDialog(fragment.mActivity, fragment.member);
		dialog.show();
	}
}
