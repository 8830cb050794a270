/*
 * When the user acknowledges the learning tip shown by CusIptvStudyTipRunnable, records
 * firstCusStudyShowTip as true through AppUtils.markTipShown.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;

final class CusIptvKnowCallback implements ActionCallback {
    final CusIptvStudyTipRunnable owner;

    CusIptvKnowCallback(CusIptvStudyTipRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        AppUtils.markTipShown(this.owner.fragment.mActivity, "firstCusStudyShowTip", true);
    }
}
