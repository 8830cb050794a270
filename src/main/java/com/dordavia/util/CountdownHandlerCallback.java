/*
 * Handler callback that moves a CountdownTimer back one second per tick message and broadcasts the
 * new time. It decrements minutes and seconds with a borrow, sets timeText to zero-padded mm:ss
 * and sets remainSeconds to the total. At zero the text becomes "0" and later ticks change
 * nothing. A network-error message shows a toast instead and leaves the time untouched.
 */
package com.dordavia.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;

final class CountdownHandlerCallback implements Handler.Callback {

    CountdownHandlerCallback(CountdownTimer timer) {
        this.timer = timer;
    }

    public final boolean handleMessage(Message message) {
        int what = message.what;
        switch (what) {
            case CountdownTimer.tickMessage:
                CountdownTimer timer = this.timer;
                Intent intent = new Intent();
                if (timer.minutes != 0) {
                    // For example, 12:05 becomes 12:04 and 3:10 becomes 03:09.
                    if (timer.seconds != 0) {
                        timer.seconds--;
                        if (timer.seconds >= 10) {
                            if (timer.minutes >= 10) {
                                timer.timeText = timer.minutes + ":" + timer.seconds;
                            } else {
                                timer.timeText = "0" + timer.minutes + ":" + timer.seconds;
                            }
                            timer.remainSeconds = timer.minutes * 60 + timer.seconds;
                        } else {
                            if (timer.minutes >= 10) {
                                timer.timeText = timer.minutes + ":0" + timer.seconds;
                            } else {
                                timer.timeText = "0" + timer.minutes + ":0" + timer.seconds;
                            }
                            timer.remainSeconds = timer.minutes * 60 + timer.seconds;
                        }
                    } else {
                        // Borrows a minute, so 2:00 becomes 01:59; seconds are 59 here, so no
                        // padding is needed.
                        timer.seconds = 59;//59秒
                        timer.minutes--;
                        if (timer.minutes >= 10) {
                            timer.timeText = timer.minutes + ":" + timer.seconds;
                        } else {
                            timer.timeText = "0" + timer.minutes + ":" + timer.seconds;
                        }
                        timer.remainSeconds = timer.minutes * 60 + timer.seconds;
                    }
                } else {
                    if (timer.seconds != 0) {
                        timer.seconds--;
                        if (timer.seconds >= 10) {
                            // With no minutes left the text keeps two minute digits, so 0:10
                            // becomes 00:09.
                            timer.timeText = "0" + timer.minutes + ":" + timer.seconds;
                            timer.remainSeconds = timer.minutes * 60 + timer.seconds;
                        } else {
                            timer.timeText = "0" + timer.minutes + ":0" + timer.seconds;
                            timer.remainSeconds = timer.minutes * 60 + timer.seconds;
                        }
                    } else {
                        timer.timeText = "0";//倒计时时间到
                        timer.remainSeconds = 0;
                    }
                }
                // lastSent starts at -1 and takes each broadcast's remainSeconds, so a broadcast
                // goes out every tick until the one reporting 0, then they stop.
                if (timer.lastSent != 0) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("发送广播，剩余：").append(timer.remainSeconds).append("秒！");
                    intent.putExtra("timeStr", timer.timeText);
                    intent.putExtra("RemainSeconds", timer.remainSeconds);
                    AppUtils.sendCountdownBroadcast(timer.context, intent, timer.action);
                    timer.lastSent = timer.remainSeconds;
                    break;
                }
                break;
            case CountdownTimer.networkErrorMessage:
                AppUtils.showToast(this.timer.context, R.string.string_notTheNetWord);
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    final CountdownTimer timer;
}
