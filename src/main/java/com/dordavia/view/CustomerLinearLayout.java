/*
 * A LinearLayout whose touch handling remembers where a gesture went down. On ACTION_MOVE and
 * ACTION_UP it compares the current position with that point. A rightward move that is wider than
 * it is tall returns false and skips the base class. Every other action, including ACTION_DOWN,
 * goes to LinearLayout's own onTouchEvent.
 */
package com.dordavia.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 自定义的LinearLayout，不消费向右的水平滑动事件
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomerLinearLayout extends LinearLayout
{
	/**
	 * Set on ACTION_DOWN and read by the later events of the same gesture.
	 */
	private float downX;
	private float downY;
	@SuppressWarnings("unused")
	private String tag = "CustomerLinearLayout";

	public CustomerLinearLayout(Context context)
	{
		super(context);
	}

	public CustomerLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomerLinearLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@SuppressLint("Recycle")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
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
			// Down at (100,100) and now at (160,120): dx 60 is positive and larger than dy 20, so
			// false is returned. At (40,100), dx is -60, so the base class handles it.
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
		// Reached for ACTION_DOWN and for actions the switch does not list.
		result = super.onTouchEvent(event);
		return result;
	}
}
