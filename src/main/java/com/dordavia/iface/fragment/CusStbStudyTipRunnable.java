/*
 * Shows the learning tip dialog for the set-top-box remote. Its StbStudyTipDismissCallback stores
 * firstCusStudyShowTip, the same key CusTvStudyTipDismissCallback writes, so confirming either tip
 * sets one shared flag.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.MessageDialog;

final class CusStbStudyTipRunnable implements Runnable {

    final DeviceDetailCusSTBRemoterFragment fragment;

    CusStbStudyTipRunnable(DeviceDetailCusSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public final void run() {
        //第一次进到学习界面，弹框提示
        MessageDialog.showTip(
                fragment.mActivity,
                R.string.string_studyTip,
                R.string.string_studycontentTip,
                R.string.string_know, new StbStudyTipDismissCallback(this));
	}
	
}
