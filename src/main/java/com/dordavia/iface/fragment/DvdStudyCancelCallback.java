/*
 * Cancels learning: clears isLearningDiy, so a later 0xE8 reply is no longer saved, then sends the
 * cancel-learn command through the fragment's socket sender.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

/** 学习取消回调 */
final class DvdStudyCancelCallback implements ActionCallback {

	final DvdMessageHandler parent;

	DvdStudyCancelCallback(DvdMessageHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm() {
		parent.fragment.isLearningDiy = false;
		DeviceHelper.sendCancelLearnCommand(parent.fragment.mActivity,
				parent.fragment.socketSender);
	}
}
