/*
 * Retries joining the device's own WiFi, whose SSID comes from preferences, until it connects or
 * the fragment loses its activity. On success it marks the fragment connected and sends message
 * 10, which makes ConfigHandlerCallback send the configuration.
 */
package com.dordavia.iface.fragment;

import com.dordavia.net.WifiHelper;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;

final class WifiConnectRunnable implements Runnable {

    final WaitingMarterFragment fragment;

    WifiConnectRunnable(WaitingMarterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Attempts repeat back to back with no delay. The activity check also ends the loop when
        // the fragment is detached.
        while (!this.fragment.connected && this.fragment.mActivity != null) {
            new StringBuilder("正在连接到主机WiFi:").append(AppUtils.getStringPref(this.fragment.mActivity, AppConstants.masterSsidKey));
            // The join uses the stored SSID and a fixed password.
            if (WifiHelper.connectToWifi(this.fragment.mActivity, AppUtils.getStringPref(this.fragment.mActivity, AppConstants.masterSsidKey), "12345678")) {
                new StringBuilder("WaitingMarterFragment页面，连接主机WiFi:").append(AppUtils.getStringPref(this.fragment.mActivity, AppConstants.masterSsidKey)).append("成功，即将发送配置给主机！");
                this.fragment.connected = true;
                // connected is set before the message is sent, so the loop ends after this
                // attempt.
                this.fragment.mainHandler.sendEmptyMessage(10);
            } else if (this.fragment.mActivity != null) {
                new StringBuilder("连接主机WiFi:").append(AppUtils.getStringPref(this.fragment.mActivity, AppConstants.masterSsidKey)).append("失败");
                // A toast appears for each failed attempt, and the loop then tries again.
                AppUtils.showToastLong(this.fragment.mActivity, "连接iFace主机失败！请重试。");
            }
        }
    }
}
