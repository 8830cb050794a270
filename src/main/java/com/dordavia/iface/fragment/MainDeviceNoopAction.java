/*
 * Confirm action whose onConfirm does nothing; it holds the fragment reference but never uses it.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class MainDeviceNoopAction implements ActionCallback {
	final MainDeviceFragment fragment;
	
	MainDeviceNoopAction(MainDeviceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm() {}
}
