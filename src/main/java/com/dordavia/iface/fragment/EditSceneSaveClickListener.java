/*
 * Save handler for the scene editor. It hides the keyboard for nameEdit, then calls the fragment
 * listener's onPositionChanged with 57 and 1.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class EditSceneSaveClickListener implements View.OnClickListener {
	final EditDeviceSceneFragment fragment;
	
	EditSceneSaveClickListener(EditDeviceSceneFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
    	AppUtils.hideSoftInput(fragment.mActivity, fragment.nameEdit);
    	fragment.mListener.onPositionChanged(57, 1);
	}
}
