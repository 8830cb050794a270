/*
 * Gesture callbacks that record in SwipeMenuLayout.flung whether the last gesture was a fast
 * leftward fling. onDown clears the flag and returns true, so the detector keeps following the
 * gesture.
 */
package com.dordavia.view;

import android.view.MotionEvent;

final class SwipeGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    SwipeGestureListener(SwipeMenuLayout swipemenulayout) {
        super();
        layout = swipemenulayout;
    }

    public final boolean onDown(MotionEvent e) {
        layout.flung = false;
        return true;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts when the finger travelled left more than flingDistance and velocityX is
        // below the negative flingVelocity.
        if(e1.getX() - e2.getX() > (float)layout.flingDistance && velocityX < (float)layout.flingVelocity)
            layout.flung = true;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    final SwipeMenuLayout layout;
}
