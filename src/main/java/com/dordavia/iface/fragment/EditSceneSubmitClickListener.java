/*
 * Submit handler that hands the scene editor's save work to the fragment's saveScene.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class EditSceneSubmitClickListener implements View.OnClickListener {
	final EditDeviceSceneFragment fragment;
	
	EditSceneSubmitClickListener(EditDeviceSceneFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.saveScene();
	}
}
