/*
 * Drives the master-info screen from broadcast actions: firmware update start, progress,
 * completion, success and failure, plus host status refreshes and host-ID lookups. Every broadcast
 * first resets the status text color, shows the progress bar and sets the update button from the
 * stored latest-version flag, and the switch then adjusts the view for the specific action. After
 * all data is sent, a delayed RebootWaitRunnable restarts commands, re-reads the host ID and
 * rebroadcasts the success action, which this same receiver then handles. The isUpdating and
 * hardWareisTheLastVersion preferences are written here through AppUtils.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.iface.R;
import com.dordavia.util.AnimationHelper;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

final class FirmwareUpdateReceiver extends BroadcastReceiver {
    FirmwareUpdateReceiver(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The gray color is reapplied on every action so the red set by a failure does not carry
        // into the next update attempt.
        fragment.updateStatusText.setTextColor(fragment.mActivity.getResources().getColor(R.color.grayt_dark));
        fragment.progressBar.setVisibility(View.VISIBLE);
        // When the firmware is marked latest the button shows the update label and is enabled;
        // otherwise only its text changes and its enabled state is left to the case below.
        if (AppUtils.getBoolPref(fragment.mActivity, "hardWareisTheLastVersion")) {
            fragment.updateButton.setText(fragment.mActivity.getResources().getString(R.string.update_iface_frimware));
            fragment.updateButton.setEnabled(true);
            fragment.updateButton.setTextColor(fragment.mActivity.getResources().getColor(R.color.green));
        } else {
            fragment.updateButton.setText(fragment.mActivity.getResources().getString(R.string.string_frimWareUpdate));
        }
        // A broadcast without an action would fail here, because switching on a String calls
        // hashCode on it.
        switch (action) {
            case "Action_iFaceFrimWare_UpdateStart":
                fragment.updateStatusText.setText("正在升级...0%");
                new AnimationHelper();
                AnimationHelper.fadeIn(fragment.infoLayout, 800L, 500L);
                fragment.progressBar.setProgress(0);
                fragment.updateButton.setEnabled(false);
                break;
            case "Action_iFaceFrimWare_Updating":
                // percent is a double, for example 42.7: the text shows it formatted by AppUtils,
                // while the bar receives 42 because the int cast truncates.
                double percent = intent.getExtras().getDouble("percent");
                // Marks an update as in progress while progress ticks arrive; the success case
                // clears it again.
                AppUtils.setBoolPref(fragment.mActivity, "isUpdating", true);
                fragment.updateStatusText.setText("正在升级..." + AppUtils.formatNumber(percent) + "%");
                fragment.progressBar.setProgress((int) percent);
                fragment.updateButton.setEnabled(false);
                break;
            case "Action_iFaceFrimWare_UpdateSendDataCompleted":
                fragment.updateStatusText.setText("升级完成，等待主机重启中...");
                // The button stays disabled through the wait below and is re-enabled when the
                // success broadcast comes back.
                fragment.updateButton.setEnabled(false);
                // give the host time to reboot before reporting success
                new Handler().postDelayed(new RebootWaitRunnable(this, context), 12000L);
                break;
            case "Action_iFaceFrimWare_UpdateSucceed":
                fragment.updateStatusText.setText("升级成功!");
                fragment.updateButton.setEnabled(true);
                // Lets other receivers know the hardware info changed before the new version is
                // stored.
                context.sendBroadcast(new Intent("ACTION_HardWareInfoChange"));
                AppUtils.setBoolPref(context, "hardWareisTheLastVersion", true);
                // Stores the model's VerCode, or 1 when no hardware model is loaded.
                DevicePrefs.setMasterVersion(context, fragment.hardwareModel != null ? fragment.hardwareModel.VerCode : 1);
                AppUtils.setBoolPref(fragment.mActivity, "isUpdating", false);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                fragment.newVersionTip.setText("当前是最新版本");
                new AnimationHelper().fadeOut(fragment.infoLayout, 500L, 800L);
                break;
            case "Action_iFaceFrimWare_UpdateFailed":
                // Red text and a hidden progress bar mark the failure; the next broadcast resets
                // both at the top of this method.
                fragment.updateStatusText.setTextColor(fragment.mActivity.getResources().getColor(R.color.red));
                fragment.updateStatusText.setText("升级失败！");
                fragment.progressBar.setVisibility(View.INVISIBLE);
                fragment.updateButton.setEnabled(true);
                break;
            case "ACTION_UpdateIfaceMasterStatus":
                // Status actions are ignored until the fragment has a master model.
                if (fragment.masterModel != null) {
                    fragment.updateRunStatus();
                    fragment.updateHostInfo();
                    MasterInfoFragment.reconnectAndSendCommand(fragment);
                }
                break;
            case "ACTION_mobWIFI_ReadHostID":
                if (fragment.masterModel != null) {
                    // The poller is created lazily and then reused, so Wi-Fi and network lookups
                    // share one UdpAutoSwitchUtils instance.
                    if (fragment.statusPoller == null) {
                        fragment.statusPoller = new UdpAutoSwitchUtils(fragment.mActivity);
                    }
                    fragment.statusPoller.startSearch();
                }
                break;
            case "ACTION_mobNetWork_ReadHostID":
                if (fragment.masterModel != null) {
                    if (fragment.statusPoller == null) {
                        fragment.statusPoller = new UdpAutoSwitchUtils(fragment.mActivity);
                    }
                    // Same as the Wi-Fi case, but the search goes through startRemoteSearch.
                    fragment.statusPoller.startRemoteSearch();
                }
                break;
            case "ACTION_UIView_IfaceHostStatusReading":
                if (fragment.masterModel != null) {
                    // Each text view is checked on its own, so a missing one is skipped without
                    // blocking the other.
                    if (fragment.statusText != null) {
                        fragment.statusText.setText("运行状态：正在检测...");
                    }
                    if (fragment.runModeText != null) {
                        fragment.runModeText.setText("当前模式：正在检测...");
                    }
                }
                break;
        }
    }

    final MasterInfoFragment fragment;
}
