/*
 * Base fragment that stores its host activity, arguments and fragment manager, requires the host
 * to implement PositionListener, and acts as a touch listener that drags a view sideways. onAttach
 * must run before onCreate, because onCreate reads mActivity to get the fragment manager. onTouch
 * sets downX on ACTION_DOWN, and the later MOVE and UP events of the same gesture measure their
 * offset from it. On release, the fragment either goes back or animates the view back into place.
 */
package com.dordavia.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.dordavia.util.AnimationHelper;
import com.dordavia.util.AppUtils;

public class BaseFragment extends Fragment implements View.OnTouchListener {
	
	public android.support.v4.app.FragmentManager manager;
	
	public PositionListener mListener;
	
	/** getActivity() and getArguments(), set on attach; mActivity is null again once detached. */
	public FragmentActivity mActivity;
	public Bundle mArguments;
	
	private final String logTag = "BaseFragment";
	
    AnimationHelper swipeHelper;
	
	private float downX = 0f;
	private float screenWidth = 0f;
	float deltaX = 0f;
	
	@Override
	public final void onAttach(Activity activity) {
		
		super.onAttach(activity);
		mActivity = getActivity();
		mArguments = getArguments();
		
        // Cached once per attach; onTouch divides by it and compares drags against it.
        screenWidth = AppUtils.getScreenWidth(mActivity);
        swipeHelper = new AnimationHelper();
		// Throws ClassCastException if the host does not implement PositionListener.
		try {
			mListener = (PositionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement" + "OnArticleSelectedListener");
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having already set mActivity.
        manager = mActivity.getSupportFragmentManager();
    }

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			deltaX = event.getX() - downX;
			// Any drag under 30 pixels to the right, including every leftward drag, resets the
			// view and returns false so the event is not consumed.
			if (deltaX < 30) {
				AnimationHelper.slideByX(v, 0f);
				return false;
			}
			// 向右滑动超过半屏时返回上一页，否则回弹
			if (Math.abs(deltaX * 2) > screenWidth) {
				mActivity.onBackPressed();
			} else {
				// Animates from the release offset back to 0 over 100 ms.
				TranslateAnimation ta = new TranslateAnimation(deltaX, 0f, 0f, 0f);
				ta.setDuration(100);
				ta.setAnimationListener(new HideViewAnimationListener(this, v));
				v.startAnimation(ta);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX() - downX;
			if (moveX < 30) {
				AnimationHelper.slideByX(v, 0f);
				return false;
			}
			// Passes the drag as a fraction of the width, e.g. 270 / 1080 = 0.25.
			AnimationHelper.slideByX(v, moveX / screenWidth);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			AnimationHelper.slideByX(v, 0f);
			break;
		}
		return true;
	}
}
