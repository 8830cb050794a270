/*
 * Shows the one-button string_longclickrestudy reminder on the set-top-box remote. Its
 * StbRestudyTipDismissCallback stores firstCusUsingShowTip, the same key the TV remote's reminder
 * writes.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.MessageDialog;

final class CusStbRestudyTipRunnable implements Runnable {
    final DeviceDetailCusSTBRemoterFragment fragment;

    CusStbRestudyTipRunnable(DeviceDetailCusSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MessageDialog.showSingTip(fragment.mActivity, R.string.kindlyReminder, R.string.string_longclickrestudy,
                17,     R.string.string_know,
                new StbRestudyTipDismissCallback(this));
    }
}
