/*
 * Confirm callback of the password-check dialog raised by ConfigUploadNextClickListener. It
 * reaches the upload fragment through that listener's owner and opens the waiting page.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/** 校验失败弹出框回调 */
final class ConfigUploadCheckPswDialogListener implements ActionCallback {
	final ConfigUploadNextClickListener owner;

	ConfigUploadCheckPswDialogListener(final ConfigUploadNextClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onConfirm() {// 继续配置
		ConfigUploadFragment.openWaitingFragment(this.owner.owner);
	}
}
