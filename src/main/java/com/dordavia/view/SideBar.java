/*
 * Splits the view's height into 27 equal bands and reports a band only when it changes. While the
 * finger is down, that band's letter is shown in an outside TextView; lifting or cancelling hides
 * it. Drawing highlights the chosen band.
 */
package com.dordavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index down the side of a list: "☆" (the top group) and A to Z. The letter under the
 * finger is reported and shown big in the given TextView until the finger lifts.
 */
public class SideBar extends View {
    private static final String[] LETTERS = { "\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexListener listener;
    private TextView textView;
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(SectionIndexListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The band is y / height * 27, clamped to 0..26, so a finger dragged past either end picks
        // the first or last letter; for example, height 540 and y 100 give band 5, "E".
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // -1 means no band, so the next touch reports a letter again even if it is the same
            // one.
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != chosen) {
            chosen = index;
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onLetterSelected(LETTERS[index]);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float letterHeight = (float) getHeight() / LETTERS.length;
        // The text size fits both the band (80% of its height) and the view (60% of its width).
        paint.setTextSize(Math.min(letterHeight * 0.8f, getWidth() * 0.6f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? 0xFF33B5E5 : 0xFF666666);
            // Letter i sits on a baseline at 0.7 of its band, near the bottom of the band.
            canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * (i + 0.7f), paint);
        }
    }
}
