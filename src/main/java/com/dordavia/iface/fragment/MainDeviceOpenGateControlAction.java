/*
 * On confirm, adds a new EditDeviceGateControlFragment over main_content using slide animations
 * and a back-stack entry.
 */
package com.dordavia.iface.fragment;

import android.support.v4.app.FragmentTransaction;

import com.dordavia.iface.R;
import com.dordavia.util.ActionCallback;

final class MainDeviceOpenGateControlAction implements ActionCallback {
	final MainDeviceFragment fragment;
	
	MainDeviceOpenGateControlAction(MainDeviceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm() {
		EditDeviceGateControlFragment targetFragment = new EditDeviceGateControlFragment();
		FragmentTransaction transaction = fragment.manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		// The back-stack entry lets Back undo this add, playing the in_from_left and out_to_right
		// pop animations.
		transaction.addToBackStack(null);
		transaction.add(R.id.main_content, targetFragment);
		transaction.commit();
	}
}
