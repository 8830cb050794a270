/*
 * Shows btnGoToMain only while the fourth guide page, position 3, is selected, and hides it on
 * every other page; scroll callbacks do nothing.
 */
package com.dordavia.common;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordavia.iface.R;

final class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

	final Welcome  welcome;

	WelcomePageChangeListener(Welcome welcome) {

		this.welcome = welcome;
	}

	@Override
	public final void onPageSelected(int pos) {
		if (pos == 3) {
			welcome.findViewById(R.id.btnGoToMain)
			.setVisibility(View.VISIBLE);
		} else {
			welcome.findViewById(R.id.btnGoToMain)
			.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageScrollStateChanged(int state) {}
}
