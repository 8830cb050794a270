package com.dordavia.util;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final CountdownTimer timer;

    CountdownTask(CountdownTimer timer) {
        this.timer = timer;
    }

    public final void run() {
        if (timer.checkNetwork && !NetworkChecker.isNetworkAvailable(timer.context)) {
            timer.handler.sendEmptyMessage(3);
            return;
        } else {
            if (timer.handler != null) {
                timer.handler.sendEmptyMessage(1);
            }
        }
    }
}
