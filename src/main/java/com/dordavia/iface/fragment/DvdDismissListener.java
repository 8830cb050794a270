/*
 * Clears isRestudyingPower whenever the dialog it is attached to is dismissed, so closing the
 * dialog ends power re-study.
 */
package com.dordavia.iface.fragment;

import android.content.DialogInterface;

/** 对话框关闭监听 */
final class DvdDismissListener implements DialogInterface.OnDismissListener {

	final DeviceDetailDVDRemoterFragment fragment;

	DvdDismissListener(DeviceDetailDVDRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.isRestudyingPower = false;
	}
}
