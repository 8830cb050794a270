/*
 * Handles each reply for the DVD remote. After closing loading dialogs, it drops replies that are
 * too short, from another master, or from an offline master, with a toast for the last two. 0xD8
 * then shows the learning prompt, 0xE8 saves a learned power code while DIY learning is on, and
 * 0xF0 warns of a reset.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.FileUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;

/** 消息处理器 */
final class DvdMessageHandler implements Handler.Callback {

	final DeviceDetailDVDRemoterFragment fragment;

	DvdMessageHandler(DeviceDetailDVDRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		LoadingDialog.dismissAll();
		LoadingDialog.dismissAll();
		if (fragment.mActivity == null) {
			return false;
		}

		byte[] response = (byte[]) msg.obj;
		// Seven bytes cover the 14 hex chars read below; for example, a 6-byte reply is dropped
		// silently.
		if (response.length < 7) {
			return false;
		}
		String masterMac = ByteUtils.bytesToHex(response).substring(2, 14);

		// An all-F MAC is accepted for any master.
		if (!masterMac.equalsIgnoreCase("FFFFFFFFFFFF")
				&& !fragment.masterModel.mac.equalsIgnoreCase(masterMac)) {
			AppUtils.showToast(fragment.mActivity,
					R.string.string_iface_mismatching);
			return false;
		}
		if (!MasterModel.isMasterOnline(fragment.mActivity, response)) {
			AppUtils.showToast(fragment.mActivity,
					R.string.string_iface_not_online);
			return false;
		}

		switch (response[0]) {
		case (byte) 0xD8: {
			MessageDialog.showAnimatedTip(fragment.mActivity,
					R.string.string_studing,
					R.string.string_waitingstudyReturn_tvPower_start,
					R.string.string_studycancel,
					new DvdStudyCancelCallback(this));
			break;
		}
		case (byte) 0xE8: {

			if (fragment.isLearningDiy && response.length >= 9) {
				MessageDialog.showStudySucceedTip(fragment.mActivity,
						R.string.string_stbgetTVPower);
				// The file name joins stbTvPowerKey, the digit 4 and the model id.
				String fileName = AppConstants.stbTvPowerKey + "4"
						+ fragment.modelInfo.id;
				// The code is the hex from char 14 up to the last 4 chars, which drops the first 7
				// bytes and the final 2; for example, a 9-byte reply of 18 chars gives an empty
				// code.
				String irCode = ByteUtils
						.bytesToHex(response)
						.substring(14,
								ByteUtils.bytesToHex(response).length() - 4);

				if (!FileUtils.writeTextFile(fragment.mActivity, fileName,
						irCode)) {
					fragment.mActivity.getResources().getString(
							R.string.string_write_file_err);
					AppUtils.showMessage(
							fragment.mActivity,
							fragment.mActivity.getResources().getString(
									R.string.string_write_file_err));
				}
			}
			break;
		}
		case (byte) 0xF0: {

			AppUtils.showWarning(fragment.mActivity, R.string.string_ifaceHostReset);
			break;
		}
		default:
			break;
		}
		return false;
	}
}
