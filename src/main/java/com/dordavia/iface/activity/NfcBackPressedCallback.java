/*
 * Runs the NFC screen's back-press handling when the dialog it watches is dismissed.
 */
package com.dordavia.iface.activity;

import com.dordavia.util.DismissCallback;

final class NfcBackPressedCallback implements DismissCallback
{
    final NFCActivity	activity;

    NfcBackPressedCallback(NFCActivity nfcactivity) {
    	activity = nfcactivity;
    	
    }
    
    @Override
    public void onDismissed() {
        activity.onBackPressed();
    }
}
