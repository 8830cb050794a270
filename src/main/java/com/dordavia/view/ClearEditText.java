/*
 * An EditText that shows a clear icon at its right edge while it is focused and holds text, and
 * empties itself when that icon is tapped. It registers itself as its own focus listener and text
 * watcher. Both callbacks call setClearIconVisible, which puts either the stored icon or null into
 * the right compound drawable slot. onTouchEvent treats a non-null right drawable as a visible
 * icon before hit-testing a tap.
 */
package com.dordavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dordavia.iface.R;

/**
 * 带删除按钮的输入框
 */
public class ClearEditText extends EditText implements
		android.view.View.OnFocusChangeListener, TextWatcher
{
	/**
	 * Kept here because hiding the icon empties the right drawable slot.
	 */
	private Drawable clearIcon;// 删除按钮的引用
	private boolean focused;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, so an icon set in the layout is reused; otherwise the
		// bundled one is loaded.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
		{
			clearIcon = getResources().getDrawable(R.drawable.icon_clear);
		}
		// setCompoundDrawables draws with the drawable's existing bounds, so they must be set
		// before it is shown.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());

		setClearIconVisible(false);
		// A View holds only one focus listener, so replacing it from outside stops the icon from
		// following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (getCompoundDrawables()[2] != null)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				int iconwidth = getCompoundDrawables()[2].getBounds().height();
				int startY = (getHeight() - iconwidth) / 2;
				// The hit box lies between the total right padding and the plain right padding.
				// With width 400, total right padding 60 and padding 10, x must be between 340 and
				// 390. Vertically it is centred: height 100 and a 40 pixel icon give y from 30 to
				// 70.
				boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight())
						&& (x < (getWidth() - getPaddingRight()));
				boolean isInnerHeight = (y > startY)
						&& (y < (startY + iconwidth));
				if (isInnerWidth && isInnerHeight)
				{
					// Clearing triggers onTextChanged, which hides the icon while focused.
					setText("");
				}
			}
		}
		// The base class still gets the event, so cursor and focus handling continue after a
		// clear.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		this.focused = hasFocus;
		if (hasFocus)
		{
			setClearIconVisible(getText().length() > 0 ? true : false);
		} else
		{
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible)
	{
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (focused)
		{
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}
}
