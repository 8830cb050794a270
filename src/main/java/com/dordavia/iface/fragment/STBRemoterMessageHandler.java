/*
 * Handles packets from the host while the STB remoter screen learns its TV power key. Each Message
 * holds the raw packet. After the loading dialogs are dismissed, it must pass a length check, a
 * host MAC check against masterModel (an all-F MAC passes) and MasterModel.isMasterOnline. Its
 * first byte then picks a restart toast, a cancellable waiting tip, or saving a learned code into
 * the remoter's JSON status and the remoter and slaver tables.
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

final class STBRemoterMessageHandler implements Handler.Callback {
    STBRemoterMessageHandler(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();

        if (fragment.mActivity != null) {
            // 学习遥控器返回
            final byte[] receiveData = (byte[]) msg.obj;
            if (receiveData == null || receiveData.length < 7) {
                return false;
            }
            new StringBuilder("返回指令：").append(ByteUtils.bytesToHex(receiveData));

            final String backMac = ByteUtils.bytesToHex(receiveData).substring(2, 14); //遥控器返回的主机mac
            new StringBuilder("DIY学习返回主机：").append(backMac)
                    .append("状态是：").append(ByteUtils.bytesToHex(receiveData).substring(0, 2));


            // Any other MAC shows the mismatch toast; a failed online check shows the not-online
            // toast.
            if (backMac.equalsIgnoreCase("FFFFFFFFFFFF") || //遥控器主机全置F通用模式时
                    fragment.masterModel.mac.equalsIgnoreCase(backMac)) {
                if (MasterModel.isMasterOnline(fragment.mActivity, receiveData)) {
                    switch (receiveData[0]) {
                        case (byte) 0xF0:
                            //设备重启
                            AppUtils.showLongToast(fragment.mActivity, R.string.string_ifaceHostReset);
                            break;
                        case (byte) 0xD8:
                            // 上报开始等待处理学习过程
                            MessageDialog.showAnimatedTip(fragment.mActivity,
                                    R.string.string_studing,
                                    R.string.string_waitingstudyReturn_tvPower_start,
                                    R.string.string_studycancel,
                                    new STBRemoterStudyCancelCallback(this));
                            break;
                        case (byte) 0xE8:
                            // 学习返回
                            if (fragment.diyLearning && receiveData.length >= 9) {//必须是此处设置了学习
                                MessageDialog.showStudySucceedTip(fragment.mActivity, R.string.string_stbgetTVPower);
                                JSONObject jo = null;
                                try {
                                    // Only the one fixed key is seeded and written, so any other
                                    // keys already in the stored status are kept unchanged.
                                    if (AppUtils.isEmpty(fragment.remoterModel.currentStatus)) {
                                        jo = new JSONObject();
                                        jo.put("电视机电源", "");
                                    } else
                                        jo = new JSONObject(fragment.remoterModel.currentStatus);
                                    // The saved code drops the first 14 and last 4 hex characters:
                                    // a 30-character hex string stores substring(14, 26).
                                    jo.put("电视机电源", ByteUtils.bytesToHex(receiveData).substring(14, ByteUtils.bytesToHex(receiveData).length() - 4));
                                    fragment.remoterModel.currentStatus = jo.toString();
                                    fragment.remoterModel.DataMark = 2;
                                    // Status and DataMark are set before both writes, so the
                                    // remoter row and the slaver built from it by Remoter2Slave
                                    // agree.
                                    RemoterDao.updateRemoter(fragment.mActivity, fragment.remoterModel);
                                    SlaverDao.updateSlaver(fragment.mActivity,
                                            SlaverModel.Remoter2Slave(fragment.mActivity, fragment.remoterModel));
                                } catch (JSONException e) {
                                }
                            }
                            break;
                    }
                } else {
                    AppUtils.showToast(fragment.mActivity, R.string.string_iface_not_online);
                }
            } else {
                AppUtils.showToast(fragment.mActivity, R.string.string_iface_mismatching);
            }
        }
        return false;
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
