package com.dordavia.iface.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.model.LeftMenuModel;
import com.dordavia.util.AppUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 38: the app lock pattern set, changed and turned off from the drawer's password page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainDrawPasswordFragmentTest {
    MainActivity activity;

    /** Opens the drawer item with the given tag. */
    static void openDrawerItem(MainActivity activity, int tag) throws InterruptedException {
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        for (int i = 0; i < activity.leftList.getAdapter().getCount(); i++) {
            Object item = activity.leftList.getAdapter().getItem(i);
            if (item instanceof LeftMenuModel && ((LeftMenuModel) item).tag == tag)
                activity.leftList.performItemClick(activity.leftList.getChildAt(i), i, 0);
        }
        ShadowLooper.idleMainLooper();
    }

    View view(int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(id);
    }

    /** Draws through the given points of the pattern view's 3 x 3 grid. */
    String draw(int... points) {
        View pad = view(R.id.mView_draw);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - 3 * cell) / 2, top = (pad.getHeight() - 3 * cell) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++)
            pad.onTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    left + (points[i] % 3 + 0.5f) * cell, top + (points[i] / 3 + 0.5f) * cell, 0));
        pad.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        return ((TextView) view(R.id.password_tip_draw)).getText().toString();
    }

    void tap(int id) throws InterruptedException {
        Thread.sleep(600);
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** After a saved or removed pattern the page goes back by itself, half a second later. */
    void back() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MainPasswordFragment);
    }

    @Test
    public void patternIsSetChangedAndTurnedOff() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawerItem(activity, 16);
        assertEquals(View.GONE, view(R.id.changePswWarp).getVisibility());
        // Set: drawn twice, the second must match the first.
        tap(R.id.sbtn_lock);
        assertEquals("再次绘制您的解锁图案进行确认", draw(0, 1, 2, 5));
        assertEquals("两次密码不一致,请重新绘制并验证", draw(0, 1, 2, 4));
        draw(0, 1, 2, 5);
        assertEquals("已保存手势密码", draw(0, 1, 2, 5));
        assertEquals("0125", AppUtils.getStringPref(activity, "PassWord"));
        back();
        assertEquals(View.VISIBLE, view(R.id.changePswWarp).getVisibility());
        // Change: the old pattern first, then the new one twice.
        tap(R.id.BtnChangPsw);
        assertEquals("手势密码错误", draw(0, 3, 6, 7));
        assertEquals("绘制您新的解锁图案", draw(0, 1, 2, 5));
        draw(3, 4, 5, 8);
        draw(3, 4, 5, 8);
        assertEquals("3458", AppUtils.getStringPref(activity, "PassWord"));
        back();
        // Off: the switch asks for the pattern.
        tap(R.id.sbtn_lock);
        assertEquals("手势密码错误", draw(0, 1, 2, 5));
        assertEquals("关闭手势密码成功", draw(3, 4, 5, 8));
        assertEquals("", AppUtils.getStringPref(activity, "PassWord"));
        back();
        assertEquals(View.GONE, view(R.id.changePswWarp).getVisibility());
    }
}
