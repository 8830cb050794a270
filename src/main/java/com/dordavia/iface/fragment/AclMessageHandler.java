/*
 * Processes device replies for the DIY remote page, posted by AclResponseHandler. It checks the
 * length, the sender address and the host status, then acts on the first byte. A learned code is
 * saved to a file only while keyReady is set, and AclStudyCancelCallback clears that flag. That
 * callback is attached when the host reports entering learning mode.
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

/**
 * 底层回应数据广播过来，收到数据在这里处理
 */
 final class AclMessageHandler implements Handler.Callback {
    final DeviceDetailACLRemoterFragment fragment;

    AclMessageHandler(DeviceDetailACLRemoterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean handleMessage(Message msg) {
        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();
        if (this.fragment.mActivity == null) return false;

        byte[] data = (byte[]) msg.obj;
        // At least 7 bytes are needed so the hex string reaches the 14 characters the address
        // substring reads.
        if (data.length < 7) return false;
        String remoteControllerMac = ByteUtils.bytesToHex(data).substring(2, 14);
        // Here a mismatched sender or an offline host is reported to the user with a toast before
        // the reply is dropped.
        if (!remoteControllerMac.equalsIgnoreCase("FFFFFFFFFFFF") && !this.fragment.masterModel.mac.equalsIgnoreCase(remoteControllerMac)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_mismatching);
            return false;
        }
        if (!MasterModel.isMasterOnline(this.fragment.mActivity, data)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_not_online);
            return false;
        }
        switch (data[0]) {
            case -16:
                // 复位成功
                AppUtils.showWarning(this.fragment.mActivity, R.string.string_ifaceHostReset);
                break;
            case -24:
                // 学习返回的数据保存到文件
                if (this.fragment.keyReady && data.length >= 9) {
                    MessageDialog.showStudySucceedTip(this.fragment.mActivity, R.string.string_stbgetTVPower);
                    // The payload is the hex string minus its first 14 and last 4 characters. A
                    // 9-byte reply gives 18 characters and so an empty payload, while a 10-byte
                    // reply gives 2. The success tip is shown before the write is attempted.
                    if (!FileUtils.writeTextFile(this.fragment.mActivity, AppConstants.stbTvPowerKey + "6" + this.fragment.modelsModel.id,
                            ByteUtils.bytesToHex(data).substring(14, ByteUtils.bytesToHex(data).length() - 4))) {
                        AppUtils.showError(this.fragment.mActivity,
                                this.fragment.mActivity.getResources().getString(R.string.string_write_file_err));
                    }
                }
                break;
            case -40:
                // 已经发送学习指令，且主机返回进入学习指令成功
                MessageDialog.showAnimatedTip(this.fragment.mActivity, R.string.string_studing, R.string.string_waitingstudyReturn_tvPower_start, R.string.string_studycancel, new AclStudyCancelCallback(this));
                break;
            default:
                break;
        }
        return false;
    }
}
