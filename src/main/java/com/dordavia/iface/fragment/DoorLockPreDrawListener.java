/*
 * Starts discovery once, on the first pre-draw pass: resultFlag blocks later passes, and bleFlag
 * picks a Bluetooth scan or the search worker. Returning true lets every draw go ahead.
 */
package com.dordavia.iface.fragment;

import android.view.ViewTreeObserver;

/** 预绘制监听 */
final class DoorLockPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockPreDrawListener(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw() {
		if (!fragment.resultFlag) {
			fragment.resultFlag = true;
			if (fragment.bleFlag) {
				fragment.startBleScan();
			} else {
				fragment.startSearchWorker();
			}
		}
		return true;
	}
}
