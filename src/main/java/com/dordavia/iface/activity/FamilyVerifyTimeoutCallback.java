/*
 * Stops the verify polling loop when the loading dialog is dismissed. It does this by removing
 * queued what-0 messages from the activity's handler, if a handler exists.
 */
package com.dordavia.iface.activity;

import com.dordavia.util.LoadingDismissCallback;

final class FamilyVerifyTimeoutCallback implements LoadingDismissCallback
{
    final FamilyVerifyHandler	owner;

    FamilyVerifyTimeoutCallback(FamilyVerifyHandler familyverifyhandler) {
    	owner = familyverifyhandler;
    	
    }
    
    @Override
    public void onDismissed()
    {
        if (owner.activity.handler != null) {
            owner.activity.handler.removeMessages(0);
        }
    }
}
