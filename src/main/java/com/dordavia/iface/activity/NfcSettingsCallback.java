/*
 * When the prompt is confirmed, opens the system NFC settings screen using the platform's
 * NFC_SETTINGS intent action.
 */
package com.dordavia.iface.activity;

import android.content.Intent;

import com.dordavia.util.ActionCallback;

final class NfcSettingsCallback implements ActionCallback
{
    final NFCActivity	activity;

    NfcSettingsCallback(NFCActivity nfcactivity) {
    	activity = nfcactivity;
    }
    
    @Override
    public void onConfirm() {
        activity.startActivity(new Intent("android.settings.NFC_SETTINGS"));
    }
}
