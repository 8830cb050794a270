/*
 * Closes the active message dialog and sends the command text stored at construction through the
 * activity, with false as sendCommand's second argument.
 */
package com.dordavia.iface.activity;

import android.view.View;

import com.dordavia.util.MessageDialog;

final class NfcSendClickListener implements View.OnClickListener
{
    final NFCActivity	activity;
    final String msg;
    
    NfcSendClickListener(NFCActivity nfcactivity, String s) {
        activity = nfcactivity;
        msg = s;
    }

    @Override
    public void onClick(View v) {
        MessageDialog.dismissActive();
        activity.sendCommand(msg, false);
    }
}
