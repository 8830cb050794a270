/*
 * Handles the outcome messages of the Wi-Fi search for ConfigConnectWifiFragment on the handler's
 * thread. A success message moves on to the upload page. Each failure shows an error dialog whose
 * confirm goes back, stops the search thread, the animation and the player, and hands the error
 * text to timeoutHandler.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.util.MessageDialog;

/** WIFI搜索结果处理 */
final class ConfigConnectWifiErrorHandler implements Handler.Callback {
	final ConfigConnectWifiFragment owner;

	ConfigConnectWifiErrorHandler(final ConfigConnectWifiFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final boolean handleMessage(final Message message) {
		// Without an activity, the message is reported as unhandled and nothing is shown.
		if (this.owner.mActivity == null) {
			return false;
		}
		// what 0 opens the upload page. what 1 and 2 run the same cleanup, each with its own error
		// text: a dialog, stopping the search thread and animation, posting what 2 to
		// timeoutHandler, and releasing the player.
		switch (message.what) {
			default:
				break;
			case 0:
				ConfigConnectWifiFragment.showConfigUpload(this.owner);
				break;
			case 1: // '\001'
				MessageDialog.showSingTip(((Context) (this.owner.mActivity)),-1, R.string.string_get_ssid_err, R.string.cancel,
								R.string.string_know, false, new GetSsidErrorBackListener(this), (android.content.DialogInterface.OnDismissListener) null);
				// The search thread is stopped and dropped only when one exists.
				if (this.owner.searchThread != null) {
					this.owner.searchThread.interrupt();
					this.owner.searchThread = null;
				}
				if(this.owner.animation.isRunning()){
					this.owner.animation.stop();
				}
				// The what 2 message carries the error text as obj, so the receiver of
				// timeoutHandler can show it.
				final Message getssid = this.owner.timeoutHandler.obtainMessage(2);
				getssid.obj = this.owner.getString(R.string.string_get_ssid_err);
				this.owner.timeoutHandler.sendMessage(getssid);
				this.owner.releasePlayer();
				break;
			case 2: // '\002'
				MessageDialog.showSingTip(((Context) (this.owner.mActivity)),-1, R.string.string_scan_wifi_err, R.string.cancel,
								R.string.string_know, false, new ScanWifiErrorBackListener(this), (android.content.DialogInterface.OnDismissListener) null);
				if (this.owner.searchThread != null) {
					this.owner.searchThread.interrupt();
					this.owner.searchThread = null;
				}
				if(this.owner.animation.isRunning()){
					this.owner.animation.stop();
				}
				final Message Scanwifi = this.owner.timeoutHandler.obtainMessage(2);
				Scanwifi.obj = this.owner.getString(R.string.string_scan_wifi_err);
				this.owner.timeoutHandler.sendMessage(Scanwifi);
				this.owner.releasePlayer();
				break;
		}
		// Once the activity exists, every what counts as handled, unknown ones included.
		return true;
	}
}
