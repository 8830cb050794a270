/*
 * Confirmation callback that starts DIY learning on the MI remoter fragment, without setting the
 * flags that MiStudyStartCallback sets first.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class MiRefreshCallback implements ActionCallback {

    final DeviceDetailMIRemoterFragment fragment;

    MiRefreshCallback(DeviceDetailMIRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        DeviceDetailMIRemoterFragment.startDiyLearning(this.fragment);
    }
}
