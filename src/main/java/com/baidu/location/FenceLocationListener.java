/*
 * Turns each location fix into fence distances and entry counts for the owning scheduler, which
 * holds all the state. A fix is used only when fences exist, its locType is 61, 161 or 65, and at
 * least 5 seconds have passed since the last fix used. Any other locType only sets a retry alarm
 * two minutes out. For a used fix, the listener records the nearest positive gap to any fence and
 * counts fence entries. It then resets the interval and asks the scheduler to plan the next alarm.
 */
package com.baidu.location;

import android.location.Location;

import java.util.Iterator;

/***
 *根据定位结果更新围栏距离与触发次数
 *
 */
public final class FenceLocationListener implements LocationListener {

    final FenceLocationScheduler owner;

    public FenceLocationListener(FenceLocationScheduler scheduler) {
        this.owner = scheduler;
    }

    @Override
    public final void onLocationChanged(BDLocation bDLocation) {
        if (this.owner.fences != null && this.owner.fences.size() > 0) {
            if (bDLocation.locType != 61 && bDLocation.locType != 161 && bDLocation.locType != 65) {
                this.owner.setAlarm(120000);
            } else if (System.currentTimeMillis() - this.owner.lastLocateTime >= 5000
                    && this.owner.fences != null) {
                this.owner.lastLocation = bDLocation;
                this.owner.lastLocateTime = System.currentTimeMillis();
                float minDis = Float.MAX_VALUE;
                float[] distance = new float[1];
                Iterator it = this.owner.fences.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    FenceInfo fenceInfo = (FenceInfo) it.next();
                    Location.distanceBetween(bDLocation.latitude, bDLocation.longitude, fenceInfo.latitude, fenceInfo.longitude, distance);
                    // The gap runs edge to edge, subtracting both the fence radius and the fix
                    // accuracy radius: centres 800 m apart, fence radius 200 and accuracy 100 give
                    // 500; zero or below counts as inside.
                    float currentDistance = distance[0] - fenceInfo.radius - bDLocation.radius;
                    if (currentDistance > 0.0f) {
                        if (currentDistance < minDis) {
                            minDis = currentDistance;
                        }
                    } else if (fenceInfo.triggerCount < 3) {
                        fenceInfo.triggerCount++;
                        if (fenceInfo.triggerCount < 3) {
                            this.owner.inFence = true;
                        }
                    }
                }
                // minDistance only ever shrinks here, so a later, farther fix never lengthens it.
                if (minDis < this.owner.minDistance) {
                    this.owner.minDistance = minDis;
                }
                // Setting interval to 0 makes recalculateInterval replace the current alarm rather
                // than keep it.
                this.owner.interval = 0;
                this.owner.recalculateInterval();
            }
        }
    }
}
