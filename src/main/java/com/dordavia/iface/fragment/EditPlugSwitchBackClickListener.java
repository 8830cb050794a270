/*
 * Back-button handler for the plug and switch editor. It hides the soft keyboard tied to nameEdit
 * first, then hands off to the host activity's onBackPressed.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class EditPlugSwitchBackClickListener implements View.OnClickListener {
	final EditDevicePlugAndSwitchFragment fragment;
	
	EditPlugSwitchBackClickListener(EditDevicePlugAndSwitchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.hideInput(this.fragment.nameEdit);
		this.fragment.mActivity.onBackPressed();
	}
}
