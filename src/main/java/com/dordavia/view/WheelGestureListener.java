/*
 * Gesture callbacks that drive WheelView's scroller. A down event during scrolling stops the
 * wheel, a drag scrolls the items by the finger's movement, and a fling starts a scroller fling
 * from the current position. onDown returns false when the wheel is idle.
 */
package com.dordavia.view;

import android.view.MotionEvent;

final class WheelGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    WheelGestureListener(WheelView wheelview) {
        super();
        wheel = wheelview;
    }

    public final boolean onDown(MotionEvent e) {
        if(wheel.isScrolling) {
            wheel.scroller.forceFinished(true);
            wheel.stopScrolling();
            return true;
        } else {
            return false;
        }
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Absolute pixel position; for example, index 3 with 40 px items and an offset of 10 gives
        // 130.
        wheel.scrollPosition = wheel.currentIndex * wheel.getItemHeight() + wheel.itemOffset;
        int maxY;
        // Cyclic wheels get a range of plus or minus Integer.MAX_VALUE, which is effectively
        // unbounded. Other wheels run from 0 to the item count times the item height.
        if(wheel.cyclic)
            maxY = 0x7fffffff;
        else
            maxY = wheel.adapter.getItemsCount() * wheel.getItemHeight();
        int minY;
        if(wheel.cyclic)
            minY = -maxY;
        else
            minY = 0;
        // Velocity is negated, so an upward fling (negative velocityY) raises the position, and
        // halved to shorten the fling.
        wheel.scroller.fling(0, wheel.scrollPosition, 0, (int)(-velocityY) / 2, 0, 0, minY, maxY);
        wheel.startFling();
        return true;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        wheel.startScrolling();
        // distanceY is the previous y minus the current y, so its negation is the finger's
        // downward movement in pixels.
        wheel.scrollItems((int)(-distanceY));
        return true;
    }

    final WheelView wheel;
}
