/*
 * Processes reply packets that arrive as Message.obj byte arrays: an accepted reply can settle one
 * running scene command, after which the next command's countdown starts, and once every item is
 * settled the execution ends. Item state lives in each SceneCmdModel's exeStatus and runState
 * counts settled items; an item is settled only while it is active and runState is below
 * items.size(), so the counter never passes the item count. Returning false lets the Handler's own
 * handleMessage run too.
 */
package com.dordavia.adapter;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.AppConstants;
import com.dordavia.util.ByteUtils;

final class ReplyHandler implements Handler.Callback {
	ReplyHandler(SceneExeListAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public final boolean handleMessage(Message message) {
		byte[] replyData = (byte[]) message.obj;
		// Reply layout: status byte, 6-byte controller MAC, 4-byte slave id
		if (replyData == null || replyData.length < 11) {
			return false;
		}
		new StringBuilder("返回指令：").append(ByteUtils.bytesToHex(replyData));
		// Hex uses two characters per byte, so characters 2 to 14 are bytes 1 to 6 and 14 to 22
		// are bytes 7 to 10.
		String controllerId = ByteUtils.bytesToHex(replyData).substring(2, 14);
		String slaveId = ByteUtils.bytesToHex(replyData).substring(14, 22);
		new StringBuilder("返回指令执行的从机ID：").append(slaveId).append("状态是：").append(ByteUtils.bytesToHex(replyData).substring(0, 2));
		// Only replies addressed to FFFFFFFFFFFF or to the master's own MAC are processed; any
		// other controller id leaves all state untouched.
		if (controllerId.equalsIgnoreCase("FFFFFFFFFFFF") || this.owner.master.mac.equalsIgnoreCase(controllerId)) {
			switch (replyData[0]) {
			case -32:
				// Status -32 and -31 share this logic: with isMasterOrSalaverOnline, the first
				// active item whose mac equals the slave id turns standby and counts as settled,
				// and this break leaves the switch.
				if (MasterModel.isMasterOrSalaverOnline(this.owner.context, replyData)) {
					for (int index = 0; index < this.owner.items.size(); ++index) {
						if (((SceneCmdModel) this.owner.items.get(index)).mac.equalsIgnoreCase(slaveId)
								&& this.owner.runState < this.owner.items.size()
								&& ((SceneCmdModel) this.owner.items.get(index)).exeStatus == AppConstants.modeActive) {
							((SceneCmdModel) this.owner.items.get(index)).exeStatus = AppConstants.modeStandby;
							this.owner.runState += 1;
							break;
						}
					}
					break;
				}
				// Otherwise, with isMasterOnline, the item at pendingCount is locked rather than
				// one matched by mac; failing both checks, the matching item is locked.
				if (MasterModel.isMasterOnline(this.owner.context, replyData)) {
					if (this.owner.runState < this.owner.items.size()) {
						if (((SceneCmdModel) this.owner.items.get(this.owner.pendingCount)).exeStatus == AppConstants.modeActive) {
							((SceneCmdModel) this.owner.items.get(this.owner.pendingCount)).exeStatus = AppConstants.modeLocked;
							this.owner.runState += 1;
						}
					}
				} else {
					for (int index = 0; index < this.owner.items.size(); ++index) {
						if (((SceneCmdModel) this.owner.items.get(index)).mac.equalsIgnoreCase(slaveId)
								&& this.owner.runState < this.owner.items.size()
								&& ((SceneCmdModel) this.owner.items.get(index)).exeStatus == AppConstants.modeActive) {
							((SceneCmdModel) this.owner.items.get(index)).exeStatus = AppConstants.modeLocked;
							this.owner.runState += 1;
							break;
						}
					}
				}
				break;
			case (byte) -16:
				// A reset status shows a tip and restarts execution a second later through
				// ResetRunnable; returning here skips the progress steps.
				AppUtils.showTip(this.owner.context, R.string.string_ifaceHostReset);
				new Handler().postDelayed(new ResetRunnable(this), 1000L);
				return false;
			case (byte) -31:
				if (MasterModel.isMasterOrSalaverOnline(this.owner.context, replyData)) {
					for (int index = 0; index < this.owner.items.size(); ++index) {
						if (((SceneCmdModel) this.owner.items.get(index)).mac.equalsIgnoreCase(slaveId)
								&& this.owner.runState < this.owner.items.size()
								&& ((SceneCmdModel) this.owner.items.get(index)).exeStatus == AppConstants.modeActive) {
							((SceneCmdModel) this.owner.items.get(index)).exeStatus = AppConstants.modeStandby;
							this.owner.runState += 1;
							break;
						}
					}
					break;
				}
				if (MasterModel.isMasterOnline(this.owner.context, replyData)) {
					if (this.owner.runState < this.owner.items.size()) {
						if (((SceneCmdModel) this.owner.items.get(this.owner.pendingCount)).exeStatus == AppConstants.modeActive) {
							((SceneCmdModel) this.owner.items.get(this.owner.pendingCount)).exeStatus = AppConstants.modeLocked;
							this.owner.runState += 1;
						}
					}
				} else {
					for (int index = 0; index < this.owner.items.size(); ++index) {
						if (((SceneCmdModel) this.owner.items.get(index)).mac.equalsIgnoreCase(slaveId)
								&& this.owner.runState < this.owner.items.size()
								&& ((SceneCmdModel) this.owner.items.get(index)).exeStatus == AppConstants.modeActive) {
							((SceneCmdModel) this.owner.items.get(index)).exeStatus = AppConstants.modeLocked;
							this.owner.runState += 1;
							break;
						}
					}
				}
				break;
			case (byte) -1:
				// A timeout shows a toast and locks the active item matching the slave id, which
				// counts as settled.
				AppUtils.showToast(this.owner.context, R.string.string_connectTimeout);
				for (int index = 0; index < this.owner.items.size(); ++index) {
					if (((SceneCmdModel) this.owner.items.get(index)).mac.equalsIgnoreCase(slaveId)
							&& this.owner.runState < this.owner.items.size()
							&& ((SceneCmdModel) this.owner.items.get(index)).exeStatus == AppConstants.modeActive) {
						((SceneCmdModel) this.owner.items.get(index)).exeStatus = AppConstants.modeLocked;
						this.owner.runState += 1;
						break;
					}
				}
				break;
			}

			// Runs whenever at least one item is settled, even if this reply settled none or had
			// another status byte. E.g. pendingIndex 1 of 3 items makes index 2 current and starts
			// its countdown; pendingIndex 2 of 3 clears currentScene and sets currentIndex to -1,
			// which CountdownReceiver ignores.
			if (this.owner.runState - 1 >= 0 && this.owner.runState < (1 + this.owner.items.size())) {
				new StringBuilder("回调处执行刷新位置：").append(this.owner.runState).append("状态：")
						.append(((SceneCmdModel) this.owner.items.get(this.owner.runState - 1)).exeStatus);
				this.owner.currentScene = (this.owner.pendingIndex + 1 < this.owner.items.size())
						? (SceneCmdModel) this.owner.items.get(this.owner.pendingIndex + 1)
						: null;
				this.owner.currentIndex = (this.owner.pendingIndex + 1 < this.owner.items.size()) ? this.owner.pendingIndex + 1
						: -1;
				if (this.owner.currentScene != null) {
					this.owner.notifyDataSetChanged();
					this.owner.startCountDown(this.owner.currentScene);
				}
				this.owner.notifyDataSetChanged();
			}
			// Once runState reaches items.size(), execution ends after 1.5 seconds.
			if (this.owner.runState - 1 >= 0 && this.owner.runState == this.owner.items.size()) {
				if (((SceneCmdModel) this.owner.items.get(this.owner.runState - 1)).exeStatus != AppConstants.modeIdle
						|| ((SceneCmdModel) this.owner.items.get(this.owner.runState - 1)).exeStatus != AppConstants.modeActive) {
					new Handler().postDelayed(new CheckRunnable(this), 1500L);
				}
			}
			// Selects row runState-2, e.g. runState 3 selects row 1; below 2 nothing scrolls.
			if (this.owner.runState - 2 >= 0 && this.owner.runState - 2 < this.owner.items.size()) {
				this.owner.listView.setSelection(this.owner.runState - 2);
			}
		}
		return false;
	}

	final SceneExeListAdapter owner;
}
