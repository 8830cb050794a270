/*
 * Interprets device packets posted to the TV remote fragment's Handler. It follows the same checks
 * as the set-top-box handler, but isLearning, isNewRemote and shouldSync decide what happens.
 * Returning false lets the Handler's own handleMessage run as well.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;

final class CusTvMessageHandler implements Handler.Callback {
    final DeviceDetailCusTVRemoterFragment fragment;

    CusTvMessageHandler(DeviceDetailCusTVRemoterFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean handleMessage(Message msg) {

        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();

		if (fragment.mActivity != null) {
			
			byte[] tmpData = (byte[]) msg.obj;
			// Seven bytes covers the status byte and the six-byte host address; null or shorter
			// payloads are dropped.
			if (tmpData == null || tmpData.length < 7) {
				return false;
			}
			
			/*
			 * 返回数据：状态码（1字节）、主机MAC地址（6字节）、学习码
			 */

            // 返回主机地址
			String strBackMaster = ByteUtils.bytesToHex(tmpData).substring(2, 14);
            // Hex digits 2 to 13 are the MAC after the status byte. An all-F address passes for
            // any host; any other must equal masterModel.mac, ignoring case.
            if (!strBackMaster.equalsIgnoreCase("FFFFFFFFFFFF")&&!fragment.masterModel.mac.equalsIgnoreCase(strBackMaster) ) {
				AppUtils.showToast(fragment.mActivity, R.string.string_iface_mismatching);
			}else {
				if(!MasterModel.isMasterOnline(fragment.mActivity, tmpData)) {
					AppUtils.showToast(fragment.mActivity, R.string.string_iface_not_online);
				}else{
					byte first = tmpData[0];
					
					// Statuses are signed bytes, hence the negative cases; any other status is
					// ignored.
					switch (first) {
					case -40: // 等待学习

						MessageDialog.showStudyingTip(
								fragment.mActivity,
								fragment.mActivity.getResources().getString(R.string.string_waitingstudyReturn_tv_start)
										+ "【" + fragment.getKeyTitle()+ "】"
										+ fragment.mActivity.getResources().getString(R.string.string_waitingstudyReturn_tv_end),
								new CusTvStudyConfirmCallback(this));

						break;
						
					case -24: // 返回学习码
                        // Nine bytes keep the code substring valid: 18 hex digits give
                        // substring(14, 14), an empty code, while 8 bytes would make the end fall
                        // before the start.
                        if (tmpData.length < 9) {
                            break;
                        }

                        if (tmpData.length>1024){
                            MessageDialog.showMessageTip(fragment.mActivity, R.string.string_studyTip,
                                    fragment.mActivity.getResources().getString(R.string.string_cus_result_too_long));
                            return false;
                        }

						// Success is shown only while isLearning is set; CusTvStudyConfirmCallback
						// clears it when the waiting dialog is confirmed.
						if (fragment.isLearning) {
							MessageDialog.showMessageTip(fragment.mActivity, R.string.string_studySucceed,
									fragment.mActivity.getResources().getString(R.string.string_studykeySucceed_start)
											+ "【" + fragment.getKeyTitle()+ "】"
											+ fragment.mActivity.getResources().getString(R.string.string_studykeySucceed_end));
							if (fragment.isNewRemote || fragment.shouldSync) {
                                // The code kept is the hex after the status byte and MAC, minus
                                // the last four digits. It is saved for a new remote, or after
                                // CusTvStudyDoneCallback has set shouldSync.
                                fragment.saveKeyCode(ByteUtils.bytesToHex(tmpData).substring(14, ByteUtils.bytesToHex(tmpData).length()-4));
							}
						}
						break;
						
					case -16: // 主机重启

						AppUtils.showLongToast(fragment.mActivity, R.string.string_ifaceHostReset);

						break;
					}
				}
			}
		}

		return false;
	}
}
