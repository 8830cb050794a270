/*
 * Stores firstCusUsingShowTip as true when the TV relearn reminder is confirmed;
 * StbRestudyTipDismissCallback writes the same key for the set-top-box remote.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

/**
 * 长按重新学习提示框关闭后记录已提示过
 */
final class CusTvUsingTipDismissCallback implements ActionCallback {

    final CusTvRestudyTipRunnable handler;

    CusTvUsingTipDismissCallback(CusTvRestudyTipRunnable handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        AppUtils.saveBoolean(handler.fragment.mActivity, "firstCusUsingShowTip", true);
    }

}
