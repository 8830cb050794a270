/*
 * On click, shows the choose-a-command toast, closes the active message dialog and calls
 * enableNfcDispatch on the NFC activity.
 */
package com.dordavia.iface.activity;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;

final class NfcSelectCmdClickListener implements View.OnClickListener
{
    final NFCActivity	activity;

    NfcSelectCmdClickListener(NFCActivity nfcactivity)  {
    	activity = nfcactivity;
    }
    
    @Override
    public void onClick(View v) {
        AppUtils.showToast(activity.context, R.string.string_selectnfcCmd);
        MessageDialog.dismissActive();
        activity.enableNfcDispatch();
    }
}
