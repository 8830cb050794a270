/*
 * Stores firstCusStudyShowTip as true when the TV learning tip is confirmed.
 * StbStudyTipDismissCallback writes the same key, so confirming either tip sets one shared flag.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

/**
 * 学习提示框关闭后记录已提示过
 */
final class CusTvStudyTipDismissCallback implements ActionCallback {
    final CusTvStudyTipRunnable handler;

    CusTvStudyTipDismissCallback(CusTvStudyTipRunnable handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        AppUtils.saveBoolean(handler.fragment.mActivity, "firstCusStudyShowTip", true);
    }
}
