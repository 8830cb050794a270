package com.dordavia.view;

import android.view.MotionEvent;

final class WheelGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    WheelGestureListener(WheelView wheelview) {
        super();
        wheel = wheelview;
    }

    public final boolean onDown(MotionEvent motionevent) {
        if(wheel.isScrolling) {
            wheel.scroller.forceFinished(true);
            wheel.stopScrolling();
            return true;
        } else {
            return false;
        }
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        // Restarts the fling from the exact pixel position of the current item plus its partial
        // offset.
        wheel.scrollPosition = wheel.currentIndex * wheel.getItemHeight() + wheel.itemOffset;
        int i;
        // A cyclic wheel has effectively no bounds. A non-cyclic wheel is limited to
        // 0..count*height, for example 0..400 for 10 items of 40px.
        if(wheel.cyclic)
            i = 0x7fffffff;
        else
            i = wheel.adapter.getItemsCount() * wheel.getItemHeight();
        int j;
        if(wheel.cyclic)
            j = -i;
        else
            j = 0;
        // The Y velocity is negated, truncated to int and then halved, so -1000 px/s becomes a
        // fling speed of 500.
        wheel.scroller.fling(0, wheel.scrollPosition, 0, (int)(-f1) / 2, 0, 0, j, i);
        wheel.startFling();
        return true;
    }

    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        wheel.startScrolling();
        // The scroll distance is negated before it is passed on.
        wheel.scrollItems((int)(-f1));
        return true;
    }

    final WheelView wheel;
}
