package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/** 电源设置确认回调 */
final class DvdConfirmCallback implements ActionCallback {

	final DeviceDetailDVDRemoterFragment fragment;

	DvdConfirmCallback(DeviceDetailDVDRemoterFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Confirming starts learning the power key, then ends power re-study.
	 */
	@Override
	public void onConfirm() {
		DeviceDetailDVDRemoterFragment.startDiyLearning(fragment);
		fragment.isRestudyingPower = false;
	}
}
