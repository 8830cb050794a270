/*
 * Shows an indicator image while this button is held: ACTION_DOWN makes the bound image visible
 * only if the target button is enabled, and ACTION_UP or ACTION_CANCEL hides it again. bindTarget
 * must run before any touch arrives, because onTouchEvent dereferences both fields.
 */
package com.dordavia.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class RemoterButton extends Button {
	private RemoterButton targetButton;
	private ImageView imageView;

	public RemoterButton(Context context) {
		super(context);
	}

	public RemoterButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RemoterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 两个资源绑定
	 */
	public final void bindTarget(RemoterButton targetButton, int imageId) {
		this.targetButton = targetButton;
		// The view's context must be an Activity, and the image is looked up in that Activity's
		// whole layout, not just under this button.
		this.imageView = (ImageView) ((Activity) this.getContext())
				.findViewById(imageId);
	}

	/*
	 * 按键按下和松开时切换图标显示
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			imageView.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_CANCEL:
			imageView.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_DOWN:
			if (targetButton.isEnabled())
				imageView.setVisibility(View.VISIBLE);
			break;
		}

		return super.onTouchEvent(event);
	}
}
