package com.dordavia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pattern lock reports a drawn pattern only once it is as long as the minimum (the report itself: UnLockAppActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocusPassWordViewTest {

    /** Draws through the given points of the 3 x 3 grid of a 300 x 300 view (cells of 100). */
    private static List<String> draw(int minLength, int... points) {
        final List<String> reported = new ArrayList<String>();
        LocusPassWordView view = new LocusPassWordView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        view.setPasswordMinLength(minLength);
        view.setOnCompleteListener(new OnTextSubmitListener() {
            public void onTextSubmit(String text) {
                reported.add(text);
            }
        });
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = points[i] % 3 * 100 + 50;
            float y = points[i] / 3 * 100 + 50;
            view.onTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 250, 150, 0));
        return reported;
    }

    @Test
    public void patternShorterThanTheMinimumIsNotReported() {
        assertTrue(draw(4, 4, 8, 7).isEmpty());
        assertEquals("[4873]", draw(4, 4, 8, 7, 3).toString());
    }
}
