/*
 * Closes the DialogActivity through the DismissCallback hook as soon as its dialog is dismissed.
 */
package com.dordavia.iface.activity;

import com.dordavia.util.DismissCallback;

final class DialogDismissCallback implements DismissCallback
{
    final DialogActivity activity;

    DialogDismissCallback(DialogActivity dialogactivity) {
    	activity = dialogactivity;
    }
    
    @Override
    public void onDismissed() {
        activity.finish();

    }
}
