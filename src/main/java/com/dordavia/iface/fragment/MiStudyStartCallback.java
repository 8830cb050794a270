/*
 * On confirmation, it sets the MI fragment's isDiyReady flag and clears isLongPressing, then
 * starts DIY learning with those flags already in place.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class MiStudyStartCallback implements ActionCallback {

    final DeviceDetailMIRemoterFragment fragment;

    MiStudyStartCallback(DeviceDetailMIRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.isDiyReady = true;
        this.fragment.isLongPressing = false;
        DeviceDetailMIRemoterFragment.startDiyLearning(this.fragment);
    }
}
