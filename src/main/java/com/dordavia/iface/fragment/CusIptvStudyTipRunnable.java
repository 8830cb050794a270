/*
 * Shows the learning tip dialog on the IPTV fragment's activity, with CusIptvKnowCallback on its
 * acknowledge button to record that the tip has been shown.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.MessageDialog;

final class CusIptvStudyTipRunnable implements Runnable {
    final DeviceDetailCusIPTVRemoterFragment fragment;

    CusIptvStudyTipRunnable(DeviceDetailCusIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MessageDialog.showTip(this.fragment.mActivity, R.string.string_studyTip, R.string.string_studycontentTip, R.string.string_know, new CusIptvKnowCallback(this));
    }
}
