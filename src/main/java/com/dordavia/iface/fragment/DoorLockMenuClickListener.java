/*
 * Opens the door-lock fragment's first-level popup menu at its root view, built from the first
 * five entries of edit_doorlockpopup, and DoorLockMenuItemCallback handles the choice.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

/** 一级菜单点击 */
final class DoorLockMenuClickListener implements View.OnClickListener {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockMenuClickListener(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Clicks arriving within the isFastClick window of 300 are ignored.
		if (AppUtils.isFastClick(300)) {
			return;
		}
		// The string array must hold at least five entries.
		String[] menuItems = fragment.getResources().getStringArray(
				R.array.edit_doorlockpopup);

		PopupMenus.showPopupMenu(
				fragment.mActivity,
				fragment.rootView,
				new int[] { 0, 0, 0, 0, 0 },
				new String[] { menuItems[0], menuItems[1], menuItems[2],
						menuItems[3], menuItems[4] },
				new DoorLockMenuItemCallback(this, menuItems, v));
	}
}
