/*
 * Stores firstCusStudyShowTip as true when the set-top-box learning tip is confirmed.
 * CusTvStudyTipDismissCallback writes the same key, so confirming either tip sets one shared flag.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

/**
 * 学习提示框关闭后记录已提示过
 */
final class StbStudyTipDismissCallback implements ActionCallback {
    final CusStbStudyTipRunnable handler;

    StbStudyTipDismissCallback(CusStbStudyTipRunnable handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        AppUtils.saveBoolean(handler.fragment.mActivity, "firstCusStudyShowTip", true);
    }
}
