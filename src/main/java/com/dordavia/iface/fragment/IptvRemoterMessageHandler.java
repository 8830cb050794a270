/*
 * Handles reply messages for the IPTV remote screen as a Handler callback. Each message carries a
 * raw reply frame. The frame must pass a length check, a host-address check and an online check;
 * then its first byte selects what is shown. A learned key is written into the remoter's status
 * JSON and saved through RemoterDao and SlaverDao. The handler reads the fragment's mActivity,
 * masterModel, remoterModel and isDiyStudy, and returns false on every path.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class IptvRemoterMessageHandler implements Handler.Callback {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvRemoterMessageHandler(DeviceDetailIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Loading dialogs are dismissed before any check, so even a reply that is later rejected
        // ends the wait.
        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();

        if (this.fragment.mActivity != null) {
            // message.obj must be a byte array, or this cast throws. The 7-byte minimum covers the
            // host address read next, because hex characters 2 to 14 are bytes 1 to 6.
            byte[] data = (byte[]) message.obj;
            if (data.length < 7) {
                return false;
            }
            new StringBuilder("返回指令：").append(ByteUtils.bytesToHex(data));
            // Bytes 1 to 6, as 12 hex characters, give the sending host's address. For example, a
            // frame starting E8 AABBCCDDEEFF gives mac AABBCCDDEEFF.
            String mac = ByteUtils.bytesToHex(data).substring(2, 14);

            new StringBuilder("DIY学习返回主机：").append(mac).append("状态是：").append(ByteUtils.bytesToHex(data).substring(0, 2));
            // An all-F address is accepted for any host. Any other address must equal this
            // screen's master address, ignoring case, or the mismatch toast is shown.
            if ((mac.equalsIgnoreCase("FFFFFFFFFFFF")) || (this.fragment.masterModel.mac.equalsIgnoreCase(mac))) {
                if (!MasterModel.isMasterOnline(this.fragment.mActivity, data)) {
                    AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_not_online);
                } else {
                    // Command bytes are signed: -24 is 0xE8, -16 is 0xF0 and -40 is 0xD8. Any
                    // other value does nothing.
                    switch (data[0]) {
                        case -24:
                            // A learned-key reply counts only while a DIY study is running and the
                            // frame is at least 9 bytes long, which leaves room for the 7-byte
                            // header and 2 trailing bytes.
                            if (this.fragment.isDiyStudy && data.length >= 9) {
                                MessageDialog.showMessageTip(this.fragment.mActivity, R.string.string_studySucceed, this.fragment.mActivity.getResources().getString(R.string.string_studykeySucceed_start) + "【" + DeviceDetailIPTVRemoterFragment.getStudyKeyTitle(this.fragment) + "】" + this.fragment.mActivity.getResources().getString(R.string.string_studykeySucceed_end));
                                try {
                                    JSONObject statusJson;
                                    // When no status is saved yet, a new object is seeded with
                                    // four empty key entries before the learned key is added.
                                    if (AppUtils.isEmpty(this.fragment.remoterModel.currentStatus)) {
                                        statusJson = new JSONObject();
                                        statusJson.put("电视机电源", "");
                                        statusJson.put("AV/TV", "");
                                        statusJson.put("音量+", "");
                                        statusJson.put("音量-", "");
                                    } else {
                                        statusJson = new JSONObject(this.fragment.remoterModel.currentStatus);
                                    }
                                    // The learned code is the frame's hex without the 7-byte
                                    // header and the last 2 bytes. A 12-byte frame keeps bytes 7
                                    // to 9, which is six hex characters.
                                    statusJson.put(fragment.getIptvKeyName(), ByteUtils.bytesToHex(data).substring(14, ByteUtils.bytesToHex(data).length() - 4));
                                    this.fragment.remoterModel.currentStatus = statusJson.toString();
                                    // DataMark is set before the saves, so the updated remoter
                                    // record stores it.
                                    this.fragment.remoterModel.DataMark = 2;
                                    RemoterDao.updateRemoter(this.fragment.mActivity, this.fragment.remoterModel);
                                    // The remoter is converted to a slaver record and saved as
                                    // well, so the slaver table is updated from the same data.
                                    SlaverDao.updateSlaver(this.fragment.mActivity, SlaverModel.Remoter2Slave(this.fragment.mActivity, this.fragment.remoterModel));
                                } catch (JSONException e) {
                                }
                            }
                            break;
                        case -16:
                            AppUtils.showTip(this.fragment.mActivity, R.string.string_ifaceHostReset);
                            break;
                        case -40:
                            // The waiting tip gets an IptvStudyTimeoutCallback built on this
                            // handler.
                            MessageDialog.showStudyingTip(this.fragment.mActivity, this.fragment.mActivity.getResources().getString(R.string.string_waitingTvstudy_start) + "【" + DeviceDetailIPTVRemoterFragment.getStudyKeyTitle(this.fragment) + "】" + this.fragment.mActivity.getResources().getString(R.string.string_waitingTvstudy_end), new IptvStudyTimeoutCallback(this));
                    }
                }

            } else {
                AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_mismatching);
            }
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
