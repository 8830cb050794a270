/*
 * Receives app broadcasts for MainDeviceFragment and maps each action name to one job: refreshing
 * the device list, starting a network connection, rebuilding the views, or updating the master
 * name, hardware tip or online flag. It does nothing while fragment.mActivity is null, and
 * unmatched actions fall through. Several of these actions come from MasterInfoMessageHandler,
 * which also writes the iFaceCurrentRunStatus flag read here.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

final class MasterStatusReceiver extends BroadcastReceiver {
    final MainDeviceFragment fragment;

    MasterStatusReceiver(MainDeviceFragment fragment) {
        this.fragment = fragment;
    }

    // 接收其它地方发过来的广播过滤处理
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (fragment.mActivity != null) {
            switch (intent.getAction()) {
                case "com.caidan.ACTION_UPDATE_DEVICELIST":
                case "ACTION_ScenePicChange":
                    fragment.refreshDeviceList();
                    break;
                // Both host-ID actions need masterModel, and are ignored without it; the WiFi
                // action starts a WiFi connection and the mobile action the mobile-network path.
                case "ACTION_mobWIFI_ReadHostID":
                    if (fragment.masterModel != null) {
                        fragment.startWifiConnection();
                    }
                    break;
                case "ACTION_mobNetWork_ReadHostID":
                    if (fragment.masterModel != null) {
                        fragment.connectMobileNetwork();
                    }
                    break;
                case "ACTION_ConFigMasterSucceed":
                    fragment.initViews();
                    break;
                // Both name actions rewrite the master label from DevicePrefs.getMasterName, and
                // skip this when the label view is null.
                case "ACTION_ChangIFaceHostID":
                    if (fragment.masterMacText != null) {
                        fragment.masterMacText.setText(DevicePrefs.getMasterName(fragment.mActivity));
                    }
                    break;
                case "ACTION_UpdateViewiFaceModel":
                    if (fragment.masterMacText != null) {
                        fragment.masterMacText.setText(DevicePrefs.getMasterName(fragment.mActivity));
                    }
                    break;
                case "ACTION_HardWareInfoChange":
                    if (fragment.hardWareTipView != null) {
                        // INVISIBLE rather than GONE hides the tip but keeps its layout space; the
                        // tip shows when hardWareisTheLastVersion is false.
                        if (AppUtils.getBoolean(fragment.mActivity, "hardWareisTheLastVersion")) {
                            fragment.hardWareTipView.setVisibility(View.INVISIBLE);
                        } else {
                            fragment.hardWareTipView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case "ACTION_UpdateIfaceMasterStatus":
                    // Reads the flag that MasterInfoMessageHandler sets to true on a matching
                    // status reply.
                    if (fragment.masterModeFlag != null) {
                        fragment.masterModeFlag.setImageResource(AppUtils.getBoolean(fragment.mActivity, "iFaceCurrentRunStatus") ? R.drawable.flag_master_online : R.drawable.flag_master_offline);
                    }
                    break;
            }
        }
    }
}
