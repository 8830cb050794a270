/*
 * A ScrollView that stores the ACTION_DOWN point and, on ACTION_MOVE and ACTION_UP, refuses mostly
 * rightward drags. It does this by returning false without calling ScrollView's handler. Leftward
 * or mainly vertical moves still reach ScrollView, so scrolling keeps working.
 */
package com.dordavia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义的ScrollView，不消费向右的水平滑动事件
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomerScrollView extends ScrollView
{
	private float downX;
	private float downY;
	@SuppressWarnings("unused")
	private String tag = "CustomerScrollView";

	public CustomerScrollView(Context context)
	{
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		// getAction() is not masked, so pointer-specific actions from multi-touch fall into the
		// default case.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:

			StringBuilder builder = new StringBuilder();
			builder.append("水平距离：").append(event.getX() - downX)
					.append("、垂直距离:").append(event.getY() - downY);
			// Both conditions must hold: a rightward dx, and |dx| greater than |dy|. A drag from
			// (50,50) to (80,200) is mainly vertical, so it scrolls.
			if (event.getX() - downX > 0
					&& Math.abs(event.getX() - downX) > Math.abs(event.getY()
							- downY))
			{
				return result;
			} else
			{
				return super.onTouchEvent(event);
			}
		default:
			break;
		}
		result = super.onTouchEvent(event);
		return result;

	}
}
