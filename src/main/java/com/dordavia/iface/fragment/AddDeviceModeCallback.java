/*
 * Maps the row picked in a dialog to a code for the owning fragment's openCustomRemoter: rows 0 to
 * 3 give 102, 101, 103 and 150.
 */
package com.dordavia.iface.fragment;

import com.dordavia.view.OnDialogItemSelectedListener;

/** 菜单选择回调 */
final class AddDeviceModeCallback implements OnDialogItemSelectedListener {

	final AddDeviceRemoterFragment fragment;

	AddDeviceModeCallback(AddDeviceRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDialogItemSelected(int position) {
		// Any position outside 0 to 3 does nothing.
		if (position == 0) {
			fragment.openCustomRemoter(102);
		} else if (position == 1) {
			fragment.openCustomRemoter(101);
		} else if (position == 2) {
			fragment.openCustomRemoter(103);
		} else if (position == 3) {
			fragment.openCustomRemoter(150);
		}
	}
}
