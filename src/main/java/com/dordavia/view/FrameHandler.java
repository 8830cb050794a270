package com.dordavia.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the Runnable that FrameScheduler puts in a message with what 1000.
 */
final class FrameHandler extends Handler {

    FrameHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1000) {
            ((Runnable) message.obj).run();
        }
    }
}
