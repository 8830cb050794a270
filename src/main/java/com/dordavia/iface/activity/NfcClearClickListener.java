/*
 * On click, shows a toast asking the user to bring a tag close to clear it, closes the active
 * message dialog and sets the activity's pendingWrite flag for later tag handling.
 */
package com.dordavia.iface.activity;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;

final class NfcClearClickListener implements View.OnClickListener
{
    final NFCActivity	activity;

    NfcClearClickListener(NFCActivity nfcactivity) {
    	activity = nfcactivity;
    	
    }
    
    @Override
    public void onClick(View v) {
        AppUtils.showToast(activity.context, R.string.string_closer2Clear);
        MessageDialog.dismissActive();
        activity.pendingWrite = true;
    }
}
