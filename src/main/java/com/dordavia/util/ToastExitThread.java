/*
 * Shows the crash message as a long toast from a new thread, which prepares its own Looper so the
 * toast can display; Looper.loop then blocks this thread.
 */
package com.dordavia.util;

import android.os.Looper;
import android.widget.Toast;

final class ToastExitThread extends Thread {
    final CrashHandler handler;

    ToastExitThread(CrashHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        Looper.prepare();
        Toast.makeText(this.handler.context, "很抱歉，请重试！", Toast.LENGTH_LONG).show();
        Looper.loop();
        System.exit(0);
    }
}
