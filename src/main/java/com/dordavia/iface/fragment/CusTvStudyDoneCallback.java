package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/**
 * 确认弹框接口
 */

final class CusTvStudyDoneCallback implements ActionCallback {
    final DeviceDetailCusTVRemoterFragment fragment;

	CusTvStudyDoneCallback(DeviceDetailCusTVRemoterFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onConfirm() {
        // Set before relearning, so later learned codes pass the save check in CusTvMessageHandler.
        fragment.shouldSync = true;
        fragment.clearLongPressing();
        fragment.startRelearn();
	}
}
