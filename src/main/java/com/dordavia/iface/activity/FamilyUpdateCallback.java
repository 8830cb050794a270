/*
 * When the download-success message is confirmed, finishes the verify screen held by the handler
 * and broadcasts the device-list update action through that same activity.
 */
package com.dordavia.iface.activity;

import android.content.Intent;

import com.dordavia.util.ActionCallback;

final class FamilyUpdateCallback implements ActionCallback
{
    final FamilyVerifyHandler	owner;

    FamilyUpdateCallback(FamilyVerifyHandler familyverifyhandler) {
    	owner = familyverifyhandler;
    	
    }
    
    @Override
    public void onConfirm()
    {
        owner.activity.finish();
        owner.activity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
    }

}
