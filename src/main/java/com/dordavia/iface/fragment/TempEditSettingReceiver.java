/*
 * Takes a command delivered by broadcast and stores it as the on (Type 0) or off (Type 1) command
 * of the fragment's temperature task, updating the matching button label.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.util.AppConstants;

final class TempEditSettingReceiver extends BroadcastReceiver {
    TempEditSettingReceiver(DeviceDetailRemoterTempEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing Type reads as -1 and matches neither case, so the broadcast is ignored.
        int type = intent.getIntExtra("Type", -1);
        switch (type) {
            case 0:
                // 开机命令
                fragment.tempModel.onCmd = intent.getStringExtra(AppConstants.remoterTempCmdKey);
                // Missing Temp or cMode extras read as 0; the label is the mode text followed by
                // the temperature and ℃, so Temp 26 gives the mode text then 26℃.
                int onTemp = intent.getIntExtra("Temp", 0);
                fragment.tempModel.oncMode = intent.getIntExtra("cMode", 0);
                fragment.tempModel.onModelstr = fragment.tempModel.getoncModelStr() + onTemp + "℃";
                fragment.onCmdButton.setText(fragment.tempModel.onModelstr);
                break;

            case 1:
                // 关机命令
                fragment.tempModel.offCmd = intent.getStringExtra(AppConstants.remoterTempCmdKey);
                int offTemp = intent.getIntExtra("Temp", 0);
                fragment.tempModel.offcMode = intent.getIntExtra("cMode", 0);
                fragment.tempModel.offModelstr = fragment.tempModel.getoffcModelStr() + offTemp + "℃";
                fragment.offCmdButton.setText(fragment.tempModel.offModelstr);
                break;
        }
    }

    final DeviceDetailRemoterTempEditFragment fragment;
}
