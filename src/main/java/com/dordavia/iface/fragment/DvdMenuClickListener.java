/*
 * While a remoter is being created, the click goes straight to the model-search page; otherwise it
 * shows a three-item edit popup handled by DvdMenuItemCallback.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

/** 编辑菜单点击 */
final class DvdMenuClickListener implements View.OnClickListener {

	final DeviceDetailDVDRemoterFragment fragment;

	DvdMenuClickListener(DeviceDetailDVDRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.isCreatingRemoter) {
			fragment.nextFragment = new DeviceRemoterSearchModelFragment();
			DeviceDetailDVDRemoterFragment.openCodeList(fragment);
		} else {
			String[] menuItems = fragment.getResources().getStringArray(
					R.array.edit_infrared_popup);
			// When the remoter has a non-empty ralayMac, slot 1 shows entry 3's text instead, and
			// the callback receives this altered array.
			if (fragment.remoter.ralayMac != null
					&& !fragment.remoter.ralayMac.isEmpty()) {
				menuItems[1] = menuItems[3];
			}
			PopupMenus.showPopupMenuWithClear(fragment.mActivity,
					fragment.rootView, new int[] { 0, 0, 0 }, new String[] {
							menuItems[0], menuItems[1], menuItems[2] },
					new DvdMenuItemCallback(this, menuItems), true);
		}
	}
}
