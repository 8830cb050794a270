/*
 * Stores firstCusUsingShowTip as true when the set-top-box relearn reminder is confirmed;
 * CusTvUsingTipDismissCallback writes the same key for the TV remote.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

/**
 * 长按重新学习提示框关闭后记录已提示过
 */
final class StbRestudyTipDismissCallback implements ActionCallback {

    final CusStbRestudyTipRunnable handler;

    StbRestudyTipDismissCallback(CusStbRestudyTipRunnable handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        AppUtils.saveBoolean(handler.fragment.mActivity, "firstCusUsingShowTip", true);
    }

}
