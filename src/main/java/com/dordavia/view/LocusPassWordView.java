/*
 * Touch events add each grid point the finger comes near to an ordered list. When the finger
 * lifts, the list becomes digits and is either submitted or, if too short, marked as an error.
 * Clearing is delayed one second by a daemon Timer task, and the next touch cancels any clear
 * still pending.
 */
package com.dordavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pattern lock: nine points in a 3 x 3 grid, numbered 0 to 8 row by row. The finger joins points,
 * and when it lifts the pattern is reported as the string of their numbers, for example "0125".
 */
public class LocusPassWordView extends View {
    // LocusRefreshTask clears it from the timer thread while the UI thread may be drawing it
    private final List<Integer> pattern = new CopyOnWriteArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A daemon timer, so its thread does not keep the process alive; clearTask holds the single
     * pending clear.
     */
    private final Timer timer = new Timer(true);
    private LocusRefreshTask clearTask;
    private OnTextSubmitListener listener;
    /**
     * A pattern with fewer points than this goes to markError instead of being submitted.
     */
    private int passwordMinLength = 4;
    private boolean error;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public LocusPassWordView(Context context) {
        this(context, null);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnCompleteListener(OnTextSubmitListener listener) {
        this.listener = listener;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    /** Leaves the pattern on show for a moment, then clears it. */
    public void clearPassword() {
        // The earlier clear is cancelled so only the latest fires, one second after this call.
        if (clearTask != null) {
            clearTask.cancel();
        }
        clearTask = new LocusRefreshTask(this);
        timer.schedule(clearTask, 1000);
    }

    /** Shows the pattern in red, then clears it. */
    public void markError() {
        error = true;
        clearPassword();
    }

    public void reset() {
        pattern.clear();
        error = false;
        drawing = false;
    }

    /**
     * The grid is three cells across the shorter side, centred; a 300 x 600 view gives 100 px
     * cells.
     */
    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float pointX(int point) {
        // The column is point % 3; in the 300 x 600 view, point 5 sits at x = 0 + 2.5 * 100 = 250.
        return (getWidth() - 3 * cellSize()) / 2 + (point % 3 + 0.5f) * cellSize();
    }

    private float pointY(int point) {
        // The row is point / 3; point 5 sits at y = (600 - 300) / 2 + 1.5 * 100 = 300.
        return (getHeight() - 3 * cellSize()) / 2 + (point / 3 + 0.5f) * cellSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops a pending clear so it cannot wipe the pattern being drawn.
            if (clearTask != null) {
                clearTask.cancel();
            }
            reset();
            drawing = true;
            // falls through: the first point can be under the finger already
        case MotionEvent.ACTION_MOVE:
            // A point joins once, in touch order, when the finger is within a third of a cell of
            // its centre.
            for (int point = 0; point < 9; point++) {
                if (drawing && !pattern.contains(point)
                        && Math.hypot(touchX - pointX(point), touchY - pointY(point)) < cellSize() / 3) {
                    pattern.add(point);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            drawing = false;
            // A tap that reached no point submits nothing and shows no error.
            if (!pattern.isEmpty()) {
                StringBuilder password = new StringBuilder();
                for (int point : pattern) {
                    password.append(point);
                }
                // With the default minimum of 4, "012" is marked as an error and cleared.
                if (pattern.size() < passwordMinLength) {
                    markError();
                } else if (listener != null) {
                    listener.onTextSubmit(password.toString());
                }
            }
            break;
        }
        invalidate();
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing works on a snapshot, so clearing from the timer thread cannot change the array
        // mid-draw.
        Integer[] points = pattern.toArray(new Integer[0]);
        int color = error ? 0xFFFF4444 : 0xFF33B5E5;
        float radius = cellSize() / 4;
        paint.setColor(color);
        for (int i = 1; i < points.length; i++) {
            canvas.drawLine(pointX(points[i - 1]), pointY(points[i - 1]), pointX(points[i]), pointY(points[i]), paint);
        }
        if (drawing && points.length > 0) {
            int last = points[points.length - 1];
            canvas.drawLine(pointX(last), pointY(last), touchX, touchY, paint);
        }
        // Every point gets a ring twice the dot radius; chosen points also get a filled dot, in
        // red after an error.
        for (int point = 0; point < 9; point++) {
            boolean selected = pattern.contains(point);
            paint.setColor(selected ? color : 0xFFCCCCCC);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(pointX(point), pointY(point), radius * 2, paint);
            paint.setStyle(Paint.Style.FILL);
            if (selected) {
                canvas.drawCircle(pointX(point), pointY(point), radius, paint);
            }
        }
    }
}
