/*
 * Wraps a runnable in a message with what set to 1000 and sends it to a shared static FrameHandler
 * with a 16 ms delay, about one frame at 60 fps.
 */
package com.dordavia.view;

import android.os.Handler;
import android.os.Message;

public final class FrameScheduler {
    private static final Handler handler = new FrameHandler();

    public static void schedule(Runnable runnable) {
        Message message;
        message = new Message();
        message.what = 1000;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 16L);
        return;
    }

}
