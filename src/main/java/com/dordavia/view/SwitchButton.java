package com.dordavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

/**
 * On/off switch: a track with a round thumb that slides to the right when checked. A tap toggles
 * it, a drag sets it by where the thumb is let go; either way the OnCheckedChangeListener hears it.
 */
public class SwitchButton extends CompoundButton {
    /** True while the thumb slides; PollRunnable steps it once a frame until it is false. */
    boolean animating;
    /** Thumb place, 0 at the left (off) to 1 at the right (on). */
    private float thumbPosition;
    private float downX;
    private float downPosition;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Called by the CompoundButton constructor too, before the view has a size: no slide then.
        if (getWidth() == 0) {
            thumbPosition = checked ? 1 : 0;
            invalidate();
        } else if (!animating) {
            animating = true;
            FrameScheduler.schedule(new PollRunnable(this));
        }
    }

    /** One animation step: moves the thumb a tenth of the way toward the checked state. */
    final void animateStep() {
        float target = isChecked() ? 1 : 0;
        if (Math.abs(target - thumbPosition) <= 0.1f) {
            thumbPosition = target;
            animating = false;
        } else {
            thumbPosition += target > thumbPosition ? 0.1f : -0.1f;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float travel = getWidth() - getHeight();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            animating = false;
            downX = event.getX();
            downPosition = thumbPosition;
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            thumbPosition = Math.max(0, Math.min(1, downPosition + (event.getX() - downX) / travel));
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A tap toggles through performClick; a drag settles on the nearer side.
            if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    post(new ClickRunnable(this));
                } else {
                    post(new SetCheckedRunnable(this, isChecked()));
                }
            } else {
                post(new SetCheckedRunnable(this, thumbPosition > 0.5f));
            }
            break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        paint.setAlpha(255);
        paint.setColor(thumbPosition > 0.5f ? 0xFF4CD964 : 0xFFD5D5D5);
        if (!isEnabled()) {
            paint.setAlpha(128);
        }
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(radius + thumbPosition * (getWidth() - height), radius, radius - 2, paint);
    }
}
