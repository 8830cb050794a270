/*
 * Runs when a CompleteCallback step finishes. It first clears local data through AppUtils, then
 * starts a new search on the UdpAutoSwitchUtils passed in.
 */
package com.dordavia.iface.activity;

import com.dordavia.util.AppUtils;
import com.dordavia.util.CompleteCallback;
import com.dordavia.common.UdpAutoSwitchUtils;

final class FamilyClearDataCallback implements CompleteCallback
{
    final FamilyVerifyActivity	activity;
    final UdpAutoSwitchUtils	callback;

    FamilyClearDataCallback(FamilyVerifyActivity familyverifyactivity, UdpAutoSwitchUtils udpautoswitchutils)  {
    	activity = familyverifyactivity;
        callback = udpautoswitchutils;
    }
    
    @Override
    public void onComplete()
    {
        AppUtils.clearLocalData(activity.context);
        callback.startSearch();
    }
}
