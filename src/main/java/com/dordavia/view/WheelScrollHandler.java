package com.dordavia.view;

import android.os.Handler;
import android.os.Message;

final class WheelScrollHandler extends Handler {
    WheelScrollHandler(WheelView wheelview) {
        super();
        wheel = wheelview;
    }

    /**
     * Each message moves the scroller one step and scrolls the wheel by the change since the last
     * step.
     */
    public final void handleMessage(Message message) {
        wheel.scroller.computeScrollOffset();
        int j = wheel.scroller.getCurrY();
        int k = wheel.scrollPosition - j;
        wheel.scrollPosition = j;
        if(k != 0)
            wheel.scrollItems(k);
        // Forces the scroller to finish once it reaches the final Y, so no extra message is
        // queued.
        if(Math.abs(j - wheel.scroller.getFinalY()) <= 0) {
            wheel.scroller.getFinalY();
            wheel.scroller.forceFinished(true);
        }
        if(!wheel.scroller.isFinished())
        {
            // Sends the same what back a frame later while the scroller runs. When it finishes,
            // what 0 ends a scroll and any other value ends a fling.
            wheel.scrollHandler.sendEmptyMessageDelayed(message.what, 16);
        } else
        if(message.what == 0)
        {
            wheel.onScrollFinished();
        } else
        {
            wheel.onFlingFinished();
        }
    }

    final WheelView wheel;
}
