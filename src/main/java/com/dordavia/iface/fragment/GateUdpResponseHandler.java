/*
 * Parses a gate's UDP reply on the main thread. If the serial in the packet matches the fragment's
 * serial, it stores the gate password and fills the IP and port fields.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.util.ByteUtils;

final class GateUdpResponseHandler implements Handler.Callback {
    final EditDeviceGateFragment fragment;

    GateUdpResponseHandler(EditDeviceGateFragment editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        byte[] data = (byte[])message.obj;
        new StringBuilder("UDP读取门禁IP端口信息的广播返回内容：").append(ByteUtils.bytesToHex(data));
        ByteUtils.bytesToHex(data);
        String friendlyName = null;
        // A packet too short for any of the bytes read below throws, and the method returns false
        // without touching the fragment.
        try {
            // bytes 5..20 of the reply carry the gate's serial number
            friendlyName = new String(new byte[]{data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16], data[17], data[18], data[19], data[20]});
        } catch (Exception e) {
            return false;
        }
        // The serial is compared ignoring case, and a decode that does not yield exactly 16
        // characters is ignored.
        if (friendlyName.length() == 16 && friendlyName.equalsIgnoreCase(this.fragment.sn)) {
            try {
                // Bytes 21 to 24 become an eight-character hex string.
                this.fragment.savedPassword = ByteUtils.bytesToHex(new byte[]{data[21], data[22], data[23], data[24]});
            } catch (Exception e2) {
                return false;
            }
            String ip = message.getData().getString("IP");
            long port;
            try {
                // Bytes 59 and 60 are joined into a four-digit hex string and converted by
                // hexToLong.
                port = ByteUtils.hexToLong(ByteUtils.bytesToHex(new byte[]{data[59], data[60]}));
            } catch (Exception e3) {
                return false;
            }
            this.fragment.ipInput.setText(ip);
            this.fragment.portInput.setText(String.valueOf(port));
        }
        return false;
    }
}
