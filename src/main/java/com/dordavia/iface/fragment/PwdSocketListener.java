/*
 * Turns socket callbacks into handler messages for PwdResponseHandler. Status text, received bytes
 * and error text each go in obj, tagged with the matching what code from
 * EditDeviceGatePWDFragment.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.MessageListener;

final class PwdSocketListener implements MessageListener {
    final EditDeviceGatePWDFragment fragment;

    PwdSocketListener(EditDeviceGatePWDFragment pwdFragment) {
        this.fragment = pwdFragment;
    }

    @Override
    public final void onStatus(String message) {
        // A new Message is built for each callback rather than taken from the handler.
        Message statusMsg = new Message();
        statusMsg.obj = message;
        statusMsg.what = EditDeviceGatePWDFragment.msgStatus;
        // Each callback drops its message while the fragment's handler is null.
        if (this.fragment.handler != null) {
            this.fragment.handler.sendMessage(statusMsg);
        }
    }

    @Override
    public final void onData(byte[] data) {
        Message dataMsg = new Message();
        dataMsg.obj = data;
        dataMsg.what = EditDeviceGatePWDFragment.msgData;
        if (this.fragment.handler != null) {
            this.fragment.handler.sendMessage(dataMsg);
        }
    }

    @Override
    public final void onError(String errorMessage) {
        Message errorMsg = new Message();
        errorMsg.obj = errorMessage;
        errorMsg.what = EditDeviceGatePWDFragment.msgFailed;
        if (this.fragment.handler != null) {
            this.fragment.handler.sendMessage(errorMsg);
        }
    }
}
