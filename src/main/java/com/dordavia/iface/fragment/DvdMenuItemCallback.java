/*
 * Routes a chosen title by matching it against the shared menu array: entry 0 opens the remote
 * edit page, entry 1 the relay selection page, and entry 2 the NFC activity. Matching still works
 * when entry 1 carries replaced text, because both sides share the array.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

/** 菜单项点击 */
final class DvdMenuItemCallback implements StringSelectCallback {

	final DvdMenuClickListener parent;
	final String[] items;

	DvdMenuItemCallback(DvdMenuClickListener parent, String[] menuItems) {
		this.parent = parent;
		this.items = menuItems;
	}

	@Override
	public void onTextSelected(String title) {
		if (items[0].equals(title)) {
			parent.fragment.nextFragment = new EditDeviceRemoteFragment();
			DeviceDetailDVDRemoterFragment.openCodeList(parent.fragment);
		} else if (items[1].equals(title)) {
			parent.fragment.nextFragment = new SelectDeviceRelayFragment();
			DeviceDetailDVDRemoterFragment.openCodeList(parent.fragment);
		} else if (items[2].equals(title)) {
			DeviceDetailDVDRemoterFragment.openNfcActivity(parent.fragment);
		}
	}
}
