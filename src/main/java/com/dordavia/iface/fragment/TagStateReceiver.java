/*
 * Copies the isCheck and flag extras of a broadcast into the switch fragment's smart task fields,
 * falling back to false and 0 when an extra is missing.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TagStateReceiver extends BroadcastReceiver {
    final DeviceDetailSwitchwithTagFragment fragment;

    public TagStateReceiver(DeviceDetailSwitchwithTagFragment slaverFragment) {
        this.fragment = slaverFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.smartTaskOn = intent.getBooleanExtra("isCheck", false);
        this.fragment.smartTaskState = intent.getIntExtra("flag", 0);
    }

}
