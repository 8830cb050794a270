/*
 * Finishes the owning DialogActivity when the dialog it is attached to reports that it has been
 * dismissed.
 */
package com.dordavia.iface.activity;

import com.dordavia.util.DismissCallback;

final class DialogCancelCallback implements DismissCallback
{
    final DialogActivity activity;

    DialogCancelCallback(DialogActivity dialogactivity)  {
    	activity = dialogactivity;
    	
    }
    
    @Override
    public void onDismissed() {
        activity.finish();
    }
}
