/*
 * Moves to the next configuration step only when the phone is on WiFi. It first shows a confirm
 * dialog whose confirm action opens the connect-WiFi step. Otherwise it shows a no-WiFi toast.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.NetworkChecker;

final class NextStepClickListener implements View.OnClickListener {
    final ConfigConnectTipFragment fragment;

    NextStepClickListener(ConfigConnectTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (NetworkChecker.isWifiConnected(this.fragment.mActivity)) {
            // The false argument and the null dismiss listener go to MessageDialog as given.
            // Confirming runs NextStepConfirmCallback.
            MessageDialog.showSingTip((Context) this.fragment.mActivity, R.string.config_connect_next_title, R.string.config_connect_next_tip, R.string.cancel, R.string.string_know, false, (ActionCallback) new NextStepConfirmCallback(this), (DialogInterface.OnDismissListener) null);
        } else {
            AppUtils.showToastLong(this.fragment.mActivity, this.fragment.getString(R.string.string_no_connected_wifi));
        }
    }
}
