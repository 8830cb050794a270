/*
 * Handles packets from the host during smart matching on the add-remoter list. A packet must pass
 * a length check, a MAC check and MasterModel.isMasterOnline. Then 0xD5 shows a cancellable
 * waiting tip, and 0xE5 turns the payload into a comma-separated hex dump, asks
 * DeviceHelper.findBestMatch for the closest code and opens the AC remoter with it. Unlike the
 * remoter detail handlers, a mismatch or failed online check is ignored silently and no loading
 * dialog is dismissed.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.common.DeviceHelper;
import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.MessageDialog;

/**
 * 处理各种通知
 */
final class SmartMatchMessageHandler implements Handler.Callback {
    SmartMatchMessageHandler(AddDeviceRemoterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (fragment.mActivity != null) {
            byte[] receiveData = (byte[]) msg.obj;
            if (receiveData == null || receiveData.length < 7) {
                return false;
            }

            new StringBuilder("发起智能匹配返回指令：").append(ByteUtils.bytesToHex(receiveData));
            final String backMac = ByteUtils.bytesToHex(receiveData).substring(2, 14); //遥控器返回的主机mac
            // A null masterModel short-circuits the check, so packets from any host are accepted.
            if ((backMac.equalsIgnoreCase("FFFFFFFFFFFF") || fragment.masterModel == null ||  //遥控器主机全置F通用模式时
                    fragment.masterModel.mac.equalsIgnoreCase(backMac))) {
                if (MasterModel.isMasterOnline(fragment.mActivity, receiveData)) {
                    switch (receiveData[0]) {
                        case (byte) 0xF0:
                            //设备重启
                            AppUtils.showLongToast(fragment.mActivity, R.string.string_ifaceHostReset);
                            break;
                        case (byte) 0xD5:
                            // 上报开始等待处理智能匹配过程
                            MessageDialog.showAnimatedTip(fragment.mActivity,
                                    R.string.string_smartmatching,
                                    R.string.string_smarttiping,
                                    R.string.string_cancelSmart,
                                    new RemoterListRefreshCallback(this));
                            break;
                        case (byte) 0xE5:
                            // 上报智能匹配返回
                            if (fragment.commandSent) {
                                MessageDialog.showAnimatedTip(fragment.mActivity,
                                        R.string.string_smartmatching,
                                        R.string.string_receiveSucceed_fastSmarting,
                                        R.string.string_cancelSmart,
                                        new AddRemoterRefreshListener(this));
                            }

                            if (fragment.commandSent) {
                                String receiveDumps = "";
                                String bestFid = "";
                                try {
                                    // The bytes subBytes takes from index 7 become a
                                    // comma-separated hex string. If this or findBestMatch throws,
                                    // bestFid keeps its initial value and openACRemoter is still
                                    // called with it.
                                    receiveDumps = ByteUtils.bytesToHexWithSeparator(
                                            ByteUtils.subBytes(receiveData, 7, receiveData.length - 9), ",");
                                    bestFid = DeviceHelper.findBestMatch(fragment.mActivity, receiveDumps);
                                } catch (Exception e) {
                                }
                                fragment.openACRemoter(bestFid);
                            }
                            // The current dialog is dismissed on every 0xE5 packet, whether or not
                            // commandSent is set.
                            MessageDialog.dismissCurrent();
                            break;
                    }
                }
            }
        }
        return false;
    }

    final AddDeviceRemoterListFragment fragment;
}
