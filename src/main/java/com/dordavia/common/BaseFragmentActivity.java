/*
 * Base activity that tints the status bar on Lollipop and newer, plays a left-to-right transition
 * on back, and asks for unlock when a password is stored and the app returns after more than ten
 * seconds in the background. The static skipUnlock flag is shared by every subclass instance:
 * onCreate and onStop write it and onResume reads it. lastViewTime records when the app left the
 * foreground. Cancelling the unlock screen finishes this activity through onActivityResult.
 */
package com.dordavia.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.UnLockAppActivity;
import com.dordavia.util.AppUtils;

public class BaseFragmentActivity extends android.support.v4.app.FragmentActivity {
	
	private final String logTag = "BaseFragmentActivity";
	
	/**
	 * Request code for the unlock screen, matched in onActivityResult.
	 */
	public final int UnlockActivity = 120;
	
	public long lastViewTime; //时间
	
	/** getSupportFragmentManager(), valid from construction. */
	public android.support.v4.app.FragmentManager mFragments = getSupportFragmentManager();
	
	/**
	 * Static, so a value set in one activity's onStop is seen by the next activity that resumes.
	 */
	private static boolean skipUnlock = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case UnlockActivity:
			if (data != null) {
				// Only an explicit cancel finishes; missing data or a false extra keeps the
				// activity open.
				if (data.getBooleanExtra("IsUnLockAppCanceled", false)) {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MainActivity.isForeground = true;
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A newly created activity is never asked to unlock on its first resume.
		skipUnlock = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.statusbargreen));
		}
		
		lastViewTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppUtils.isEmpty(AppUtils.getPreference(this, "PassWord")) && !skipUnlock) {
			// lastViewTime comes from System.currentTimeMillis, so a return 15000 ms later exceeds
			// 10 * 1000 and launches unlock, while 8000 ms does not.
			if (AppUtils.getCurrentTime() - lastViewTime > 10 * 1000) {
				Intent intent = new Intent(this, UnLockAppActivity.class);
				intent.putExtra("fromUnlock", 1);
				startActivityForResult(intent, UnlockActivity);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Stopping while the app is still in the foreground means navigation inside the app, so
		// the next resume skips unlock; otherwise the background time is recorded.
		if (AppUtils.isAppOnForeground(this)) {
			skipUnlock = true;
		} else {
			skipUnlock = false;
			lastViewTime = System.currentTimeMillis();
		}
	}
}
