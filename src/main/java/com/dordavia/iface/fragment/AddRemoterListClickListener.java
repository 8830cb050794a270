/*
 * Click handler that returns early when AppUtils.isFastClick(500) is true, and otherwise calls the
 * fragment's sendSmartMatchCommand.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class AddRemoterListClickListener implements View.OnClickListener {
	final AddDeviceRemoterListFragment fragment;
	
	AddRemoterListClickListener(AddDeviceRemoterListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (AppUtils.isFastClick(500)) return;
		fragment.sendSmartMatchCommand();
	}
}
