/*
 * Schedules repeated location fixes for fences with AlarmManager. The constructor hands
 * FenceLocationListener to the engine through handler message 8, then registers
 * LocateTimerReceiver for the timer broadcast. When the alarm fires, the receiver requests a
 * location. The listener then updates minDistance and inFence and calls recalculateInterval, which
 * picks the next delay and calls setAlarm. The package-private fields are shared state read and
 * written by the listener and the receiver.
 */
package com.baidu.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

/***
 *围栏定位调度：按与围栏的距离设置下次定位的闹钟
 *
 */
public final class FenceLocationScheduler implements LocationComponent {

    ArrayList fences = null;
    /**
     * Smallest positive fence gap seen so far; it starts at Float.MAX_VALUE so the first real gap
     * always replaces it.
     */
    float minDistance = Float.MAX_VALUE;
    BDLocation lastLocation = null;
    long lastLocateTime = 0;
    LocationEngine engine = null;
    Context context = null;
    /**
     * An interval of 0 means the next recalculation must always schedule a new alarm.
     */
    int interval = 0;
    private long lastScheduleTime = 0;
    boolean inFence = false;
    PendingIntent alarmIntent = null;
    AlarmManager alarmManager = null;
    LocateTimerReceiver timerReceiver = null;
    private FenceLocationListener fenceListener = new FenceLocationListener(this);
    boolean started = false;

    public FenceLocationScheduler(Context context, LocationEngine engine) {
        this.context = context;
        this.engine = engine;
        Message message = this.engine.handler.obtainMessage(8);
        message.obj = this.fenceListener;
        message.sendToTarget();
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.timerReceiver = new LocateTimerReceiver(this);
        this.context.registerReceiver(this.timerReceiver, new IntentFilter("android.com.baidu.location.TIMER.NOTIFY"));
        this.started = false;
    }

    /**
     * Cancels any earlier alarm, then sets a one-shot wall-clock alarm (type 0) j milliseconds
     * from now; any exception is discarded.
     */
    final void setAlarm(long j) {
        try {
            if (this.alarmIntent != null) {
                alarmManager.cancel(this.alarmIntent);
            }
            alarmIntent =
                    PendingIntent.getBroadcast(
                            this.context,
                            0,
                            new Intent("android.com.baidu.location.TIMER.NOTIFY"),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmIntent != null) {
                alarmManager.set(0, System.currentTimeMillis() + j, alarmIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Schedules only while at least one fence has fewer than 3 entries; otherwise the current
     * alarm is left as it is.
     */
    final void recalculateInterval() {
        boolean num = false;
        if (this.fences != null && !this.fences.isEmpty()) {
            Iterator it = this.fences.iterator();
            while (it.hasNext()) {
                if (((FenceInfo) it.next()).triggerCount < 3) {
                    num = true;
                }
            }
        }
        if (num) {
            // 距离围栏越远，定位间隔越长
            int intervalMs = minDistance > 5000.0f ? 600000 : minDistance > 1000.0f ? 120000 : minDistance > 500.0f ? 60000 : 10000;
            // A recent fence entry overrides the distance with a 10-second delay and clears the
            // flag, so it applies only once.
            if (this.inFence) {
                this.inFence = false;
                intervalMs = 10000;
            }
            boolean keepCurrentAlarm = true;
            // The new delay replaces the alarm only if interval is 0 or the delay is no longer
            // than the time left. With 120000 set 30 s ago, 90000 remains, so 60000 replaces it
            // but 600000 keeps the current alarm.
            if (this.interval == 0 || (long) intervalMs <= ((long) this.interval + this.lastScheduleTime) - System.currentTimeMillis()) {
                keepCurrentAlarm = false;
            }
            if (!keepCurrentAlarm) {
                this.interval = intervalMs;
                this.lastScheduleTime = System.currentTimeMillis();
                setAlarm((long) this.interval);
            }
        }
    }
}
