package com.dordavia.util;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final CountdownTimer timer;

    CountdownTask(CountdownTimer timer) {
        this.timer = timer;
    }

    public final void run() {
        // stop() may null the handler on the main thread at any moment: read it once.
        android.os.Handler handler = timer.handler;
        if (timer.checkNetwork && !NetworkChecker.isNetworkAvailable(timer.context)) {
            if (handler != null) {
                handler.sendEmptyMessage(CountdownTimer.networkErrorMessage);
            }
            return;
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(CountdownTimer.tickMessage);
            }
        }
    }
}
