/*
 * Handles the confirm button of the long-press reminder shown by CusIptvReminderRunnable, storing
 * firstCusUsingShowTip as true through AppUtils.markTipShown.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

// 点击确定之后，在该界面不再出现
final class CusIptvReminderCallback implements ActionCallback {
    final CusIptvReminderRunnable owner;

    CusIptvReminderCallback(CusIptvReminderRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        AppUtils.markTipShown(this.owner.fragment.mActivity, "firstCusUsingShowTip", true);
    }
}
