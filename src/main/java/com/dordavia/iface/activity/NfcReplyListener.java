/*
 * Passes each received packet to the NFC screen's message loop by wrapping the raw bytes in a
 * Message for nfcHandler. The sender address and port are dropped, and the packet is lost if no
 * handler exists.
 */
package com.dordavia.iface.activity;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class NfcReplyListener implements PacketListener
{
    final NFCActivity	activity;

    NfcReplyListener(NFCActivity nfcactivity) {
    	activity = nfcactivity;
    	
    }
    
    @Override
    public void onPacket(byte[] data, InetAddress caller, int serverPort)
    {
        Message msg = new Message();
        msg.obj = data;

        if (activity.nfcHandler != null) {
        	activity.nfcHandler.sendMessage(msg);
        }
    }
}
