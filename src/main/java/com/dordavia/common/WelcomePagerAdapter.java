/*
 * Serves the Welcome guide pages straight from indicatorViews. The view at each position is added
 * to the container and returned as its own key, so isViewFromObject compares by identity and
 * destroyItem removes the view for that position.
 */
package com.dordavia.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class WelcomePagerAdapter extends PagerAdapter {

	final Welcome  welcome;

	WelcomePagerAdapter(Welcome welcome) {

		this.welcome = welcome;
	}

	@Override
	public final int getCount() {
		return welcome.indicatorViews.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, final int pos) {
		container.addView((View) welcome.indicatorViews.get(pos));
		return welcome.indicatorViews.get(pos);
	}

	@Override
	public final void destroyItem(ViewGroup container, int pos, Object obj) {
		container.removeView((View) welcome.indicatorViews.get(pos));
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
