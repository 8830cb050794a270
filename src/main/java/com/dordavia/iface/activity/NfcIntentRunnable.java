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
    final boolean	isClear;

    NfcIntentRunnable(NFCActivity activity, Intent intent, NdefMessage message, boolean isClear)
    {
        this.activity = activity;
        
        this.intent = intent;
        this.message = message;
        this.isClear = isClear;
    }
    
    @Override
    public void run() {
        activity.writeNdefToTag(intent, message, isClear);

    }
}
