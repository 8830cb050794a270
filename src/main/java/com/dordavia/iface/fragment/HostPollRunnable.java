/*
 * Polls for the configured host once a second on the fragment's handler, counting ticks in the
 * fragment's retryCount. A paused wifiHelper means the search has finished, and the master is
 * saved. After 22 ticks without that, it shows an error dialog, updates the tip text and stops the
 * sound.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;

final class HostPollRunnable implements Runnable {

    final WaitingMarterFragment fragment;

    HostPollRunnable(WaitingMarterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Without a wifiHelper there is nothing to poll, so the host is reported offline and the
        // loop stops.
        if (this.fragment.wifiHelper == null) {
            if (this.fragment.mActivity != null) {
                AppUtils.showToastLong(this.fragment.mActivity, this.fragment.mActivity.getResources().getString(R.string.string_iFaceHostOffLine));
            }
        } else if (this.fragment.wifiHelper.isPaused()) {
            WaitingMarterFragment.saveMaster(this.fragment);
        } else if (this.fragment.retryCount < 22) {
            // The first tick starts the local search, and tick 18 adds the remote search. Ticks 0
            // to 21 give about 22 seconds before giving up.
            if (this.fragment.retryCount == 0) {
                this.fragment.wifiHelper.startSearch(14);
            } else if (this.fragment.retryCount == 18) {
                this.fragment.wifiHelper.startRemoteSearch();
            }
            this.fragment.retryCount = this.fragment.retryCount + 1;
            // Posting this same runnable keeps the loop going. No repost happens in the other
            // branches, which ends it.
            this.fragment.handler.postDelayed(this, 1000L);
        } else if (this.fragment.mActivity != null) {
            MessageDialog.showSingTip(this.fragment.mActivity, R.string.config_connect_next_title, R.string.config_upload_and_connect_err, 3, R.string.string_know, new DialogOkCallback(this));
            this.fragment.tipView.setText(this.fragment.mActivity.getResources().getString(R.string.string_config_net_or_pwd_err));
            this.fragment.stopSound();
        }
    }
}
