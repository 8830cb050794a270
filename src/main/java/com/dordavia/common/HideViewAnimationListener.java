/*
 * Animation listener that, when an animation ends, calls AnimationHelper.slideByX(view, 0) only if
 * a view is set and the fragment's deltaX is positive; start and repeat events do nothing.
 */
package com.dordavia.common;

import android.view.View;
import android.view.animation.Animation;

import com.dordavia.util.AnimationHelper;

/**
 * 动画结束后将视图复位
 * 
 */
final class HideViewAnimationListener implements Animation.AnimationListener {
	final BaseFragment fragment;
	private View view;

	public HideViewAnimationListener(BaseFragment oFragment, View oView) {
		this.fragment = oFragment;
		this.view = oView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (null != view) {
			// When deltaX is zero or below, the view stays where the animation left it.
			if (fragment.deltaX > 0)
				AnimationHelper.slideByX(view, 0);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
