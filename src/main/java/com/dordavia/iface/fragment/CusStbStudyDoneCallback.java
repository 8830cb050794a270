package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class CusStbStudyDoneCallback implements ActionCallback {
    final DeviceDetailCusSTBRemoterFragment fragment;

    CusStbStudyDoneCallback(DeviceDetailCusSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // Set before relearning, so later learned codes pass the save check in
        // CusStbMessageHandler.
        fragment.shouldSaveToDevice = true;
        DeviceDetailCusSTBRemoterFragment.clearRestudying(fragment);
        DeviceDetailCusSTBRemoterFragment.restudyKey(fragment);
    }
}
