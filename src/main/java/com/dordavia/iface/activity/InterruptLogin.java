/*
 * Hosts UserLoginFragment in main_content as a forced-login screen. When the fragment reports
 * position type 10, it closes and broadcasts a home-header update.
 */
package com.dordavia.iface.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.PositionListener;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.UserLoginFragment;

/**
 * 中断强制登陆
 */
public class InterruptLogin extends BaseFragmentActivity implements PositionListener {

	private final String tag;
	private android.support.v4.app.FragmentManager fragmentManager;
	private UserLoginFragment loginFragment;

	public InterruptLogin() {
		tag = InterruptLogin.class.getSimpleName();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out animation runs only on the user's back press, not on the close done in
		// onPositionChanged.
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_person_center);

		// The base class's mFragments is used as the fragment manager.
		fragmentManager = mFragments;
		if (savedInstanceState != null && fragmentManager.findFragmentById(R.id.main_content) != null) {
			// the framework has already put the fragment back
			return;
		}
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

		loginFragment = new UserLoginFragment();
		transaction.add(R.id.main_content, loginFragment);
		transaction.commit();
	}

	@Override
	public final void onPositionChanged(int type, int position) {
		// 类型10时返回并广播更新首页头部
		if (type == 10) {
			// Calling super skips this class's onBackPressed, so this close runs without the
			// custom transition.
			super.onBackPressed();
			this.getApplication().sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_HOMEHEAD"));
		}
	}
}
