/*
 * An EditText that reports taps on its left or right compound drawable to separately set
 * listeners. On ACTION_UP it checks the right drawable first, then the left one, and only when
 * that side has both a listener and a drawable. A tap inside that side's zone calls the listener's
 * onViewClick and returns true without passing the event to the base class. Any other event,
 * including an ACTION_UP that misses both zones, reaches super.onTouchEvent.
 */
package com.dordavia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 自定义EditText类，继承EditText。setDrawableLeftListener方法和setDrawableRightListener方法，用来设置
 * EditText中左右两边图片（drawableLeft,drawableRight）的监听器。
 * 由于需要处理左右两边的图片点击事件，所以重写了onTouchEvent方法。
 */
public class CustomerEditText extends EditText
{
	/**
	 * These indexes follow the left, top, right, bottom order of getCompoundDrawables().
	 */
	final int LEFT_INDEX = 0;
	final int TOP_INDEX = 1;
	final int RIGHT_INDEX = 2;
	final int BOTTOM_INDEX = 3;

	private OnViewClickListener rightListener;
	private OnViewClickListener leftListener;

	public CustomerEditText(Context context)
	{
		super(context);
	}

	public CustomerEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomerEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public CustomerEditText(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = true;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			float touchPosition = event.getRawX();
			int width = getRight();
			int widthLeft = getLeft();
			int padding = getCompoundDrawablePadding();

			if (rightListener != null)
			{
				Drawable drawable = getCompoundDrawables()[RIGHT_INDEX];
				if (drawable != null)
				{
					int w = drawable.getBounds().width();

					// The zone is measured from the view's right edge inward. With right 500,
					// right padding 10, icon width 40 and drawable padding 5, it starts at 500 -
					// 10 - 50 = 440.
					if (touchPosition >= (width - getPaddingRight()
							- (w + padding * 2)))
					{
						rightListener.onViewClick(this);
						return result;
					}
				}
			}
			if (leftListener != null)
			{
				Drawable drawable = getCompoundDrawables()[LEFT_INDEX];
				if (drawable != null)
				{
					int w = drawable.getBounds().width();
					// Here w minus twice the padding is used. With left 0, left padding 10, icon
					// width 40 and padding 5, taps at or before 40 count.
					if (touchPosition <= (widthLeft + getPaddingLeft()
							+ (w - padding * 2)))
					{
						leftListener.onViewClick(this);
						return result;
					}
				}
			}
		// A missed ACTION_UP falls through into this case, so the base class still handles it.
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	/**
	 * 设置回调的监听方法
	 */
	public void setDrawableLeftListener(OnViewClickListener onTouchListener)
	{
		this.leftListener = onTouchListener;
	}

	/**
	 * 设置回调的监听方法
	 */
	public void setDrawableRightListener(OnViewClickListener onTouchListener)
	{
		this.rightListener = onTouchListener;
	}
}
