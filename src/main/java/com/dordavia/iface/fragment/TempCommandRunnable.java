/*
 * Sends the stored read-temperature command to the master through fragment.commandSender,
 * appending a checksum at send time; if no sender exists the command is dropped.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ByteUtils;

final class TempCommandRunnable implements Runnable {
    final MasterInfoFragment fragment;
    final byte[] data;

    TempCommandRunnable(MasterInfoFragment fragment, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        if (fragment.commandSender != null) {
            String SEND_data = "读主机温度发送指令：" + ByteUtils.bytesToHex(data);
            fragment.commandSender.send(ByteUtils.appendChecksum(data));
        }
    }
}
