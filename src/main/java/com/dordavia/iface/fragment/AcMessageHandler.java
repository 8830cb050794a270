/*
 * Filters device replies for the air-conditioner page and shows a warning when the host reports a
 * reset. Replies arrive as byte arrays in Message.obj, posted by AcResponseHandler.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

final class AcMessageHandler implements Handler.Callback {
    final DeviceDetailACRemoterFragment fragment;

    AcMessageHandler(DeviceDetailACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        byte[] data = (byte[]) msg.obj;
        // Characters 2 through 13 of the hex string hold the sender's address. The all-F value is
        // accepted from any host, and the address check is skipped while masterModel is null.
        String remoteControllerMac = ByteUtils.bytesToHex(data).substring(2, 14);
        if (!remoteControllerMac.equalsIgnoreCase("FFFFFFFFFFFF") && null != this.fragment.masterModel) {
            if (!this.fragment.masterModel.mac.equalsIgnoreCase(remoteControllerMac)) {
                return false;
            }
        }
        if (!MasterModel.isMasterOnline(this.fragment.mActivity, data)) return false;
        switch (data[0]) {
            case -16:
                // 复位成功
                AppUtils.showWarning(this.fragment.mActivity, R.string.string_ifaceHostReset);
                break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this callback.
        return false;
    }
}
