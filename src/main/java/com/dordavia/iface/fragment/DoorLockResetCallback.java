/*
 * On confirmation, leaves Bluetooth mode by clearing bleFlag and starts the search worker. It
 * hides the Bluetooth label and signal icon while keeping their layout space.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.ActionCallback;

/** 确认回调：重新搜索并隐藏蓝牙状态 */
final class DoorLockResetCallback implements ActionCallback {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockResetCallback(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		fragment.bleFlag = false;
		fragment.startSearchWorker();
		fragment.bleModelText.setVisibility(View.INVISIBLE);
		fragment.wifiStatusView.setVisibility(View.INVISIBLE);
	}
}
