/*
 * Runs when removal is confirmed from DeviceRelayLongClickListener. It clears the fragment's
 * selected slave model, then saves through the socket or remote path, chosen by the same
 * selectRelayDevices flag that picked the prompt. The save runs with no selection.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class RelayRemoveCallback implements ActionCallback {

	final DeviceRelayLongClickListener longClickHost;

	RelayRemoveCallback(DeviceRelayLongClickListener longClickHost) {
		this.longClickHost = longClickHost;
	}

	@Override
	public final void onConfirm() {
		// 清除已选的子设备
		longClickHost.fragment.slaveModel = null;
		// 按当前模式保存
		if (longClickHost.fragment.selectRelayDevices)
			longClickHost.fragment.saveRelayToSocket();
		else
			longClickHost.fragment.saveRelayToRemote();
	}
}
