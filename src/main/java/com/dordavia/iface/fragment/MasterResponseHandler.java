/*
 * Handles a host's UDP reply for the TV remote screen. It checks that the reply comes from this
 * screen's host, then reports a reset, an offline host or a host mismatch.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.LoadingDialog;

final class MasterResponseHandler implements Handler.Callback {
    final DeviceDetailTVRemoterFragment fragment;

    MasterResponseHandler(DeviceDetailTVRemoterFragment remoterFragment) {
        this.fragment = remoterFragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();
        // Nothing is shown once the fragment has no activity.
        if (this.fragment.mActivity != null) {
            byte[] data = (byte[])message.obj;

            new StringBuilder("返回指令：").append(ByteUtils.bytesToHex(data));
            // Hex characters 2 to 13 are bytes 1 to 6, the host MAC; characters 0 and 1 are status
            // byte 0.
            String responseMac = ByteUtils.bytesToHex(data).substring(2, 14);
            new StringBuilder("主机：").append(responseMac).append("状态是：").append(ByteUtils.bytesToHex(data).substring(0, 2));
            // A MAC made of all F digits is accepted as if it were this host's.
            if (responseMac.equalsIgnoreCase("FFFFFFFFFFFF") || this.fragment.master.mac.equalsIgnoreCase(responseMac)) {
                if (MasterModel.isMasterOnline(this.fragment.mActivity, data)) {
                    switch (data[0]) {
                        // -16 is the signed value of the byte 0xF0. Any other status byte from an
                        // online host shows nothing.
                        case -16:
                            AppUtils.showMessage(this.fragment.mActivity, R.string.string_ifaceHostReset);
                            return false;
                        default: return false;
                    }
                }
                AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_not_online);
                return false;
            }
            AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_mismatching);
        }
        return false;
    }
}
