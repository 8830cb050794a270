package com.dordavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Number picker wheel: shows the adapter's items in a column with the current one in the middle.
 * Dragging or flinging turns it; when it stops it settles on the nearest item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    NumericWheelAdapter adapter;
    int currentIndex;
    boolean cyclic;
    boolean isScrolling;
    /** Pixels the items are moved down from their place of rest. */
    int itemOffset;
    /** Last Y the scroller reported. */
    int scrollPosition;
    Scroller scroller;
    WheelScrollHandler scrollHandler;
    public int textSize;
    private GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) (20 * getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        scrollHandler = new WheelScrollHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public final void setCurrentItem(int index) {
        int count = adapter.getItemsCount();
        if (cyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        currentIndex = index;
        itemOffset = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentIndex;
    }

    /** The number shown on the current item, for example 5 for item 25 of a wheel from -20. */
    public final int getCurrentItemValue() {
        return adapter.minValue + currentIndex;
    }

    public final int getItemHeight() {
        return textSize * 2;
    }

    /** Turns the wheel by delta pixels (down is positive), passing to other items on the way. */
    final void scrollItems(int delta) {
        int height = getItemHeight();
        int count = adapter.getItemsCount();
        itemOffset += delta;
        int passed = itemOffset / height;
        int index = currentIndex - passed;
        if (cyclic) {
            index = (index % count + count) % count;
        } else if (index < 0) {
            passed = currentIndex;
            index = 0;
        } else if (index >= count) {
            passed = currentIndex - count + 1;
            index = count - 1;
        }
        currentIndex = index;
        // Past the ends of a plain wheel it overshoots by at most one item.
        itemOffset = Math.max(-height, Math.min(height, itemOffset - passed * height));
        invalidate();
    }

    final void startScrolling() {
        isScrolling = true;
    }

    /** Runs the fling the scroller was just given. */
    final void startFling() {
        stopScrolling();
        scrollHandler.sendEmptyMessage(1);
    }

    final void stopScrolling() {
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
    }

    /** Scrolls to the nearest item: past half an item the wheel goes on to the next one. */
    private void justify() {
        int height = getItemHeight();
        int offset = itemOffset;
        if (Math.abs(offset) > height / 2
                && (cyclic || (offset > 0 ? currentIndex > 0 : currentIndex < adapter.getItemsCount() - 1))) {
            offset += offset > 0 ? -height : height;
        }
        if (offset == 0) {
            onScrollFinished();
            return;
        }
        scrollPosition = 0;
        scroller.startScroll(0, 0, 0, offset, 300);
        scrollHandler.sendEmptyMessage(0);
    }

    final void onScrollFinished() {
        isScrolling = false;
        itemOffset = 0;
        invalidate();
    }

    final void onFlingFinished() {
        justify();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter != null && !gestureDetector.onTouchEvent(event)
                && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(textSize * 3, widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int height = getItemHeight();
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSize);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentIndex + i;
            String text = adapter.getItem(cyclic ? (index % count + count) % count : index);
            if (text != null) {
                paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
                canvas.drawText(text, getWidth() / 2f, centerY + i * height + itemOffset + textSize / 3f, paint);
            }
        }
        // Two lines mark the row of the picked item.
        paint.setColor(0xFF999999);
        canvas.drawLine(0, centerY - height / 2f, getWidth(), centerY - height / 2f, paint);
        canvas.drawLine(0, centerY + height / 2f, getWidth(), centerY + height / 2f, paint);
    }
}
