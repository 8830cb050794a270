/*
 * On confirmation, resets the app's local data and broadcasts the device-list update action so
 * other listeners can reload. It then restarts the search on the UdpAutoSwitchUtils it was given,
 * so the broadcast is sent before the search begins.
 */
package com.dordavia.iface.activity;

import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

final class FamilyDeviceListCallback implements ActionCallback
{
    final FamilyVerifyActivity	activity;
    final UdpAutoSwitchUtils	callback;

    FamilyDeviceListCallback(FamilyVerifyActivity familyverifyactivity, UdpAutoSwitchUtils udpautoswitchutils) {
        activity = familyverifyactivity;
        callback = udpautoswitchutils;
    }
    
    @Override
    public void onConfirm()
    {
        AppUtils.resetLocalData(activity.context);
        AppUtils.sendBroadcast(activity.context, "com.caidan.ACTION_UPDATE_DEVICELIST");
        callback.startSearch();
    }
}
