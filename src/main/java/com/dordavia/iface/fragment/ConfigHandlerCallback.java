/*
 * Drives the device-configuration exchange on the fragment's main handler. Message 10 arrives
 * after the device's WiFi is joined; it sends the ssid and password and starts a background resend
 * loop. Message 20 carries a reply packet, and its first byte picks the outcome. The success code
 * stores the device MAC and flags, returns the phone to its saved network, marks the fragment
 * finished, and starts polling for the host.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.net.WifiHelper;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

import java.util.Locale;

final class ConfigHandlerCallback implements Handler.Callback {

    final WaitingMarterFragment fragment;

    ConfigHandlerCallback(WaitingMarterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        byte[] result;
        // Sent by WifiConnectRunnable once its connection attempt succeeds.
        if (msg.what == 10) {
            this.fragment.sendConfig(this.fragment.ssid, this.fragment.password);
            // The resend loop runs on a new thread, off the handler's thread.
            new Thread(new WaitingRetryRunnable(this)).start();
        } else if (msg.what == 20) {
            result = (byte[]) msg.obj;
            new StringBuilder("result = ").append(ByteUtils.bytesToHex(result));
            // Only the first byte is read here to choose the case. The rest of the packet is used
            // only by the success branch.
            switch (result[0]) {
                case (byte) -26:
                    if (this.fragment.finished) {
                    }
                    break;
                case (byte) -25:
                    new StringBuilder("上传配置成功返回：").append(ByteUtils.bytesToHex(result));
                    this.fragment.tipView.setText(this.fragment.mActivity.getString(R.string.string_upload_config_success));
                    // The hex string has two characters per byte, so characters 2 to 13 are bytes
                    // 1 to 6 of the reply. That gives a 12-digit MAC.
                    this.fragment.deviceMac = ByteUtils.bytesToHex(result).substring(2, 14);
                    DevicePrefs.setMasterMac(this.fragment.mActivity, this.fragment.deviceMac.toUpperCase(Locale.getDefault()));
                    DevicePrefs.setFacePermissionFlag(this.fragment.mActivity, "1");
                    WifiHelper.reconnectSavedNetwork(this.fragment.mActivity);
                    // finished is set before the host poll starts, and sendTime records the moment
                    // the poll began.
                    this.fragment.finished = true;
                    this.fragment.sendTime = AppUtils.currentTime();
                    WaitingMarterFragment.startHostPoll(this.fragment);
                    break;
                case (byte) -1:
                    boolean done = this.fragment.finished;
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the Handler's own handleMessage run for the message as well.
        return false;
    }
}
