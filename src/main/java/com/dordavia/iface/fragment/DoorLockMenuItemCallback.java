/*
 * Dispatches a chosen popup title by comparing it with the stored menu strings. Entries 0, 1 and 3
 * install a new content fragment and show it, entry 2 opens the share popup at the clicked view,
 * and entry 4 opens the NFC activity.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.StringSelectCallback;

/** 一级菜单项选择 */
final class DoorLockMenuItemCallback implements StringSelectCallback {

	final DoorLockMenuClickListener parent;
	/**
	 * This is the same array the menu was built from, so titles match by equals.
	 */
	final String[] items;
	/**
	 * The clicked view, used as the share popup's anchor.
	 */
	final View anchorView;

	DoorLockMenuItemCallback(DoorLockMenuClickListener parent,
			String[] menuItems, View anchor) {
		this.parent = parent;
		this.items = menuItems;
		this.anchorView = anchor;
	}

	@Override
	public void onTextSelected(String title) {
		if (items[0].equals(title)) {
			parent.fragment.contentFragment = new DeviceDetailDoorLockdetailFragment();
			parent.fragment.showContentFragment();
		} else if (items[1].equals(title)) {
			parent.fragment.contentFragment = new DeviceDetailDoorLockRecentlyOpenRecordFragment();
			parent.fragment.showContentFragment();
		} else if (items[2].equals(title)) {
			parent.fragment.sharePopup.show(parent.fragment.mActivity,
					anchorView, true);
		} else if (items[3].equals(title)) {
			parent.fragment.contentFragment = new DeviceDetailDoorLockShareRecordFragment();
			parent.fragment.showContentFragment();
		} else if (items[4].equals(title)) {
			parent.fragment.openNfcActivity();
		}
	}
}
