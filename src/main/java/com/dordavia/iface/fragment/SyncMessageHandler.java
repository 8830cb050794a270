/*
 * Drives polling loops on the personal page's handler, one per message code. Each pass checks a
 * counter on backupTask; until it is done, the pass re-shows the loading dialog and posts the same
 * code again after 300 ms. 0x65 ends when retries reaches 9. 0x64 ends when uploaded reaches 4 and
 * then reports, or starts the 0x66 loop for scene images, which ends when skipped equals the scene
 * count. Dismissing the dialog runs the matching cancel callback.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dordavia.common.DataSyncer;
import com.dordavia.common.RequestCallback;
import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

final class SyncMessageHandler implements Handler.Callback {

	final PersonalMainFragment fragment;

	SyncMessageHandler(PersonalMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == 0x65) {
			// The test is exact equality; for example, while retries is 3 this pass re-posts 0x65
			// and checks again 300 ms later.
			if (fragment.backupTask.retries == 9) {
				// Removing queued 0x65 messages here keeps a duplicate from starting another pass
				// after the result is reported.
				fragment.handler.removeMessages(0x65);
				LoadingDialog.dismissAll();

				if (!fragment.backupTask.enabled) {
					//异常情况
					AppUtils.showToast(fragment.activity, R.string.string_downLoadFamilyDatafailed);
				} else {
					AppUtils.showToast(fragment.activity, R.string.string_downLoadFamilyDataSucceed);
					//通知更新设备列表
					fragment.activity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
					//搜索设备
					new UdpAutoSwitchUtils(fragment.activity).startSearch();
				}
			} else {
				// Each pass shows the dialog with a fresh cancel callback, so dismissing it
				// removes this loop's pending messages.
				LoadingDialog.showWithCallback(fragment.activity, false, true, new SyncCancelCallback(this));
				fragment.handler.sendEmptyMessageDelayed(0x65, 300L);
			}
		} else if (msg.what == 0x64) {
			if (fragment.backupTask.uploaded == 4) {
				fragment.handler.removeMessages(0x64);

				if (!fragment.backupTask.connected) {
					LoadingDialog.dismissAll();
					AppUtils.showToast(fragment.activity, R.string.string_dataBackupfailed);
				}
				//还原
				else if (PersonalMainFragment.hasScenesWithImage(fragment)) {
					// 0x66 is only queued here, so the syncer gets the scene list, index 0 and its
					// RequestCallback before the first restore pass runs and uploadNextImage
					// starts.
					fragment.handler.sendEmptyMessage(0x66);
					DataSyncer syncer = fragment.backupTask;
					syncer.scenes = fragment.scenes;
					syncer.index = 0;
					syncer.uploadCallback = new RequestCallback(syncer);
					fragment.backupTask.uploadNextImage();
				}
				//上传
				else {
					LoadingDialog.dismissAll();
					AppUtils.showToast(fragment.activity, R.string.string_dataBackupSucceed);
				}
			} else {
				LoadingDialog.showWithCallback(fragment.activity, false, true, new BackupCancelCallback(this));
				fragment.handler.sendEmptyMessageDelayed(0x64, 300L);
			}
		} else if (msg.what == 0x66) {
			// Example: with 3 scenes the loop keeps polling until skipped reaches exactly 3.
			if (fragment.backupTask.skipped == fragment.scenes.size()) {
				fragment.handler.removeMessages(0x66);
				LoadingDialog.dismissAll();
				AppUtils.showToast(fragment.activity, R.string.string_dataBackupSucceed);
			} else {
				LoadingDialog.showWithCallback(fragment.activity, false, true, new RestoreCancelCallback(this));
				fragment.handler.sendEmptyMessageDelayed(0x66, 300L);
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}
}
