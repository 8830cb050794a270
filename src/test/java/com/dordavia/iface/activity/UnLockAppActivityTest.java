package com.dordavia.iface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.common.Welcome;
import com.dordavia.iface.R;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.AppUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

/** Job 4: with a pattern set, the splash sends the user to the unlock screen, which lets only the right pattern in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnLockAppActivityTest {
	/**
	 * Started fresh for each test and stopped in tearDown.
	 */
	private CloudServer cloud;
	private Welcome welcome;
	/**
	 * Serves both as the intent that builds the unlock screen and as the key under which its
	 * result is handed back.
	 */
	private Intent unlockIntent;

	@Before
	public void setUp() throws Exception {
		cloud = Start.startStandIns();
		AppUtils.saveGuideShown(RuntimeEnvironment.getApplication());
		AppUtils.putPrefString(RuntimeEnvironment.getApplication(), "PassWord", "0125");
		welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Advances 3 s of looper time so that tasks the splash scheduled within that span run
		// before the started intent is read.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		// This call consumes the intent, so a later call on the same activity sees only activities
		// started after it.
		unlockIntent = shadowOf(welcome).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/** Draws through the given points of the view's 3 x 3 grid. */
	private static void draw(View view, int... points) {
		// Cells are square and centred in the view. For example, a 600 x 900 view gives a cell of
		// 200, left 0 and top 150, so point 5 (column 2, row 1) is touched at (500, 450).
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
		long time = SystemClock.uptimeMillis();
		// The first point presses down and each later one moves, so all the points form a single
		// stroke.
		for (int i = 0; i < points.length; i++)
			view.onTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					left + (points[i] % 3 + 0.5f) * cell, top + (points[i] / 3 + 0.5f) * cell, 0));
		// Lifting ends the stroke; the assertions that follow rely on the pattern being judged by
		// then.
		view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Hands the unlock screen's result back to the splash, as the system does. */
	private void returnResult(UnLockAppActivity unlock) {
		ShadowActivity shadow = shadowOf(unlock);
		// Separately built activities don't pass results to each other, so the unlock screen's
		// code and data are delivered to the splash here.
		shadowOf(welcome).receiveResult(unlockIntent, shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void rightPatternUnlocksAndTheSplashGoesOn() {
		// A stored pattern makes the splash open the unlock screen.
		assertEquals(UnLockAppActivity.class.getName(), unlockIntent.getComponent().getClassName());
		UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class, unlockIntent).setup().get();
		draw(unlock.findViewById(R.id.PswView), 0, 1, 2, 5);
		assertTrue(unlock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
		returnResult(unlock);
		assertEquals(ConfigActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void wrongPatternIsRefused() {
		UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class, unlockIntent).setup().get();
		draw(unlock.findViewById(R.id.PswView), 0, 3, 6, 7);
		// A wrong pattern keeps the screen open and shows the error tip instead.
		assertFalse(unlock.isFinishing());
		assertEquals(unlock.getString(R.string.string_errorpsw), ((TextView) unlock.findViewById(R.id.inputTip)).getText().toString());
		// Still open: the right pattern then lets the user in.
		draw(unlock.findViewById(R.id.PswView), 0, 1, 2, 5);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void backOnTheUnlockScreenClosesTheApp() {
		UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class, unlockIntent).setup().get();
		unlock.onBackPressed();
		returnResult(unlock);
		assertTrue(welcome.isFinishing());
		// After back, the splash finishes without starting anything else.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void startedOnItsOwnItOpensTheNextScreen() {
		// With no launching intent there is no caller to report to, so the unlock screen opens the
		// next screen itself.
		UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class).setup().get();
		draw(unlock.findViewById(R.id.PswView), 0, 1, 2, 5);
		assertEquals(ConfigActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void comingBackFromTheBackgroundAsksAgain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.get().getPackageName(), 1, null);
		// A cached importance makes the process look as if it were in the background.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) main.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		main.pause().stop();
		// Moves the last-viewed time 11 s into the past instead of waiting.
		main.get().lastViewTime -= 11000; // as if it had stayed in the background for 11 s
		shadowOf(main.get()).clearNextStartedActivities();
		// The restart path is where the home screen checks how long it was away.
		main.restart().start().resume();
		Intent again = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(UnLockAppActivity.class.getName(), again.getComponent().getClassName());
		UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class, again).setup().get();
		unlock.onBackPressed();
		// Backing out of the unlock screen, with its result handed to the home screen, must finish
		// that screen.
		shadowOf(main.get()).receiveResult(again, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());
		assertTrue(main.get().isFinishing());
	}
}
