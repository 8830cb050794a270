/*
 * Handles the next-step button of the upload page. If AppUtils.checkInputs accepts both the SSID
 * and password fields, a dialog asks the user to check the password. Only that dialog's confirm
 * opens the waiting page.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;

/** 下一步 */
final class ConfigUploadNextClickListener implements View.OnClickListener {
	final ConfigUploadFragment owner;

	ConfigUploadNextClickListener(final ConfigUploadFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(final View view) {
		// 检测输入
		if (AppUtils.checkInputs(this.owner.mActivity, new EditText[] { this.owner.ssidEdit, this.owner.passwordEdit})) {
			// No dismiss listener is passed, so closing the dialog any other way leaves the user
			// on this page to re-enter.
			MessageDialog.showSingTip(((Context) (this.owner.mActivity)), R.string.kindlyReminder,
					R.string.string_checkPSW, R.string.string_reinput,
					R.string.string_nextStep, false,
					new ConfigUploadCheckPswDialogListener(this), (android.content.DialogInterface.OnDismissListener) null);
		}
	}
}
