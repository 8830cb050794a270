package com.dordavia.view;

import android.view.MotionEvent;

/**
 * Sets the row's flung flag, which handleTouch reads on ACTION_UP.
 */
final class SwipeGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    SwipeGestureListener(SwipeMenuLayout swipemenulayout) {
        super();
        layout = swipemenulayout;
    }

    public final boolean onDown(MotionEvent motionevent) {
        // Clears any earlier fling at the start of each gesture.
        layout.flung = false;
        return true;
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        // Needs a start-to-end leftward travel over flingDistance and an X velocity below the
        // negative flingVelocity.
        if(motionevent.getX() - motionevent1.getX() > (float)layout.flingDistance && f < (float)layout.flingVelocity)
            layout.flung = true;
        return super.onFling(motionevent, motionevent1, f, f1);
    }

    final SwipeMenuLayout layout;
}
