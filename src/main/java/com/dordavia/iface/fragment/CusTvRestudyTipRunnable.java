/*
 * Shows the one-button string_longclickrestudy reminder on the TV remote. Its
 * CusTvUsingTipDismissCallback stores firstCusUsingShowTip, the same key
 * StbRestudyTipDismissCallback writes for the set-top-box remote.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.MessageDialog;

final class CusTvRestudyTipRunnable implements Runnable {
    final DeviceDetailCusTVRemoterFragment fragment;

    CusTvRestudyTipRunnable(DeviceDetailCusTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MessageDialog.showSingTip(fragment.mActivity, R.string.kindlyReminder, R.string.string_longclickrestudy,
                17,     R.string.string_know,
                new CusTvUsingTipDismissCallback(this));
    }
}
