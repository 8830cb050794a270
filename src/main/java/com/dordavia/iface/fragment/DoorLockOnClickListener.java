/*
 * Closes the given FloatPopup, then passes the clicked view to the fragment's shareKey, so the
 * popup is gone before sharing starts.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.FloatPopup;

/** 浮动菜单项点击：先关闭菜单再处理 */
final class DoorLockOnClickListener implements View.OnClickListener {

	final DeviceDetailDoorLockFragment fragment;
	final FloatPopup action;

	DoorLockOnClickListener(DeviceDetailDoorLockFragment fragment,
			FloatPopup action) {
		this.fragment = fragment;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		action.dismiss();
		fragment.shareKey(v);
	}
}
