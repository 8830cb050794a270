/*
 * Receives the scheduler's timer broadcast and asks the engine for a new location, but only while
 * the scheduler has at least one fence.
 */
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/***
 *定时闹钟到达后发起一次定位
 *
 */
public final class LocateTimerReceiver extends BroadcastReceiver {

    final FenceLocationScheduler owner;

    public LocateTimerReceiver(FenceLocationScheduler scheduler) {
        this.owner = scheduler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.owner.fences != null && !this.owner.fences.isEmpty()) {
            this.owner.engine.requestLocation();
        }
    }
}
