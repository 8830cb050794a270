package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/**
 * On confirm, passes the position captured at construction to deleteDeviceAt.
 */
final class MainDeviceIntAction implements ActionCallback {
	final MainDeviceFragment fragment;
	final int position;
	
	MainDeviceIntAction(MainDeviceFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void onConfirm() {
		fragment.deleteDeviceAt(position);
	}
}
