package com.dordavia.iface.fragment;

import android.support.v4.app.FragmentTransaction;

import com.dordavia.iface.R;
import com.dordavia.util.ActionCallback;

/**
 * Opens the gate control editor with slide animations.
 */
final class MainDeviceOpenGateControlAction implements ActionCallback {
	final MainDeviceFragment fragment;
	
	MainDeviceOpenGateControlAction(MainDeviceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm() {
		// This local fragment hides the field, so the field is reached as this.fragment.
		EditDeviceGateControlFragment fragment = new EditDeviceGateControlFragment();
		FragmentTransaction trans = this.fragment.manager.beginTransaction();
		trans.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		// Added to the back stack, so Back returns to the device list.
		trans.addToBackStack(null);
		trans.add(R.id.main_content, fragment);
		trans.commit();
	}
}
