/*
 * Turns a temperature choice broadcast from the remote screen into the command to be written to a
 * tag. Only Type 100 is handled. A new NfcCmdModel receives a label built from the mode text, the
 * temperature and a degree sign, the command string from the extra, the device name and stateTwo
 * as its type. The user is then prompted and NFC dispatch is enabled.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.R;
import com.dordavia.iface.model.NfcCmdModel;
import com.dordavia.iface.model.RemoterTempModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;

final class NfcTempReceiver extends BroadcastReceiver
{
    final NFCActivity activity;

    NfcTempReceiver(NFCActivity nfcactivity) {
    	activity = nfcactivity;
    	
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
        int nType = intent.getIntExtra("Type", -1);
        
        switch(nType) {
            case 100:
            	
                // Missing Temp or cMode extras default to 0; for example, mode 0 and no
                // temperature give a label ending in "0℃".
                int nTemp = intent.getIntExtra("Temp", 0);
                int nMode = intent.getIntExtra("cMode", 0);

                activity.writeCmd = new NfcCmdModel();	
                activity.writeCmd.action = RemoterTempModel.getModelStr(nMode) + nTemp + "℃";
                activity.writeCmd.cmd = intent.getStringExtra(AppConstants.remoterTempCmdKey);
                activity.writeCmd.name = activity.deviceName;
                activity.writeCmd.type = AppConstants.stateTwo;

                AppUtils.showTip(activity.context, R.string.string_selecSucceed_closer2write);
                activity.enableNfcDispatch();
                break;
            default:
                break;
        }
	}

}
