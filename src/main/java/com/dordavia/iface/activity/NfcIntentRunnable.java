package com.dordavia.iface.activity;

import android.content.Intent;
import android.nfc.NdefMessage;

/**
 * Carries an intent, an NDEF message and a flag to writeNdefToTag, so the call can be posted and
 * run later.
 */
final class NfcIntentRunnable implements Runnable
{
    final NFCActivity	activity;
    final Intent	intent;
    final NdefMessage	message;
    final boolean	flag;

    NfcIntentRunnable(NFCActivity nfcactivity, Intent intent1, NdefMessage ndefmessage, boolean flag1)
    {
        activity = nfcactivity;
        
        intent = intent1;
        message = ndefmessage;
        flag = flag1;
    }
    
    @Override
    public void run() {
        activity.writeNdefToTag(intent, message, flag);

    }
}
