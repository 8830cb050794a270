/*
 * Back-button handler for the remote editor. It hides the keyboard for nameEdit, then calls the
 * host activity's onBackPressed.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class EditRemoteBackClickListener implements View.OnClickListener {
	final EditDeviceRemoteFragment fragment;
	
	EditRemoteBackClickListener(EditDeviceRemoteFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.hideInput(fragment.nameEdit);
		fragment.mActivity.onBackPressed();
	}
}
