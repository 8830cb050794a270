/*
 * Drives a SwitchButton inside a real activity layout with synthetic touches and records every
 * checked change its listener reports. A tap must turn it on, then a drag from the right side to
 * the left must turn it off, so the expected record is exactly [true, false] and any extra or
 * missing report fails the test.
 */
package com.dordavia.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The switch turns on at a tap and settles off when its thumb is dragged to the left, reporting each change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitchButtonTest {

    /**
     * Both the down time and the event time are the current uptime, and y stays at 30, inside the
     * 60-pixel height; only the action and x vary.
     */
    private static void touch(SwitchButton button, int action, float x) {
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 30, 0));
    }

    @Test
    public void tapTogglesAndDragSettles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity);
        FrameLayout root = new FrameLayout(activity);
        // With a width of 104, x of 20 and 10 lie in the left half and x of 80 in the right half.
        root.addView(button, new FrameLayout.LayoutParams(104, 60));
        activity.setContentView(root);
        // Idling the main looper runs pending layout work, so the button has its size before the
        // first touch.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Boolean> reported = new ArrayList<Boolean>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                reported.add(checked);
            }
        });
        touch(button, MotionEvent.ACTION_DOWN, 20);
        touch(button, MotionEvent.ACTION_UP, 20);
        // A second of looper time lets any delayed work from the tap finish before the drag
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The drag runs from x 80 on the right to x 10 on the left, where the switch must settle
        // off.
        touch(button, MotionEvent.ACTION_DOWN, 80);
        touch(button, MotionEvent.ACTION_MOVE, 40);
        touch(button, MotionEvent.ACTION_UP, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true, false]", reported.toString());
    }
}
