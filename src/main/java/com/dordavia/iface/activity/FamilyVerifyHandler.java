/*
 * Drives the loading state of FamilyVerifyActivity from its message loop. Each message either
 * shows the loading dialog again and schedules the next message, or, once the loader's retry count
 * equals 9, cancels pending messages, closes every loading dialog and reports the result from
 * dataLoader.enabled. Dismissing the loading dialog ends the loop through
 * FamilyVerifyTimeoutCallback.
 */
package com.dordavia.iface.activity;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;

final class FamilyVerifyHandler implements Handler.Callback
{
    final FamilyVerifyActivity	activity;

    FamilyVerifyHandler(FamilyVerifyActivity familyverifyactivity) {
    	activity = familyverifyactivity;
    	
    }
    
    /**
     * Polls dataLoader every 300 ms until its retries reach 9, then stops polling and reports
     * success or failure.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // Only an exact count of 9 ends the loop; any other count keeps it polling.
        if (activity.dataLoader.retries == 9)
        {
            if (activity.handler != null)
            {
                activity.handler.removeMessages(0);
            }
            
            LoadingDialog.dismissAll();
            
            if (!activity.dataLoader.enabled)
                AppUtils.showToast(activity, R.string.string_downloadfailed);
            else
                MessageDialog.showDownloadSucceedTip(activity, new FamilyUpdateCallback(this));
        }
        else
        {
            LoadingDialog.showWithCallback(activity, false, true, new FamilyVerifyTimeoutCallback(this));
            
            if (activity.handler != null)
            {
                activity.handler.sendEmptyMessageDelayed(0, 300L);
            }
        }
        
        return false;
    }
}
