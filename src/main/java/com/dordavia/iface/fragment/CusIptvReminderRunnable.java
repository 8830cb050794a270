/*
 * Shows the long-press restudy reminder on the IPTV fragment's activity as a single-button tip.
 * CusIptvReminderCallback is wired to that button, so confirming records the tip as shown.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.MessageDialog;

/**
 * 长按按键，可重新学习；提示
 */
final class CusIptvReminderRunnable implements Runnable {
    final DeviceDetailCusIPTVRemoterFragment fragment;

    CusIptvReminderRunnable(DeviceDetailCusIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MessageDialog.showSingTip(this.fragment.mActivity, R.string.kindlyReminder, R.string.string_longclickrestudy, 17, R.string.string_know, new CusIptvReminderCallback(this));
    }
}
