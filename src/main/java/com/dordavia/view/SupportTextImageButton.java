/*
 * Draws a text string centred over the image of an ImageView. The constructor reads the text,
 * colour and size from XML attributes and measures the text once. onMeasure uses those bounds to
 * size the view when the parent does not fix a dimension, and onDraw paints the text after the
 * image.
 */
package com.dordavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dordavia.iface.R;

/**
 * 在图片上居中绘制文字的按钮
 */

public class SupportTextImageButton extends ImageView {
	
	private String text;
	private int textColor;
	private float textSize;
	private Paint paint = new Paint();
	private Rect textBounds;

	public SupportTextImageButton(Context context) {
		this(context, null);
	}

	public SupportTextImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SupportTextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SupportTextImageButton);
		// The default size is 14sp converted to pixels, and it stays in effect if the layout sets
		// no textSize.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);

			// Only indexes 0, 1 and 2 are handled; any other attribute index is ignored.
			switch (attr) {
				case 0: // text
					text = a.getString(attr);
					break;
				case 1: // textColor
					textColor = a.getColor(attr, R.color.black);
					break;
				case 2: // textSize
					textSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
					break;
			}
		}
		a.recycle();

		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		textBounds = new Rect();
		// The text attribute must be present, because text.length() is called here and again in
		// onMeasure.
		paint.getTextBounds(text, 0, text.length(), textBounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);		           //设置风格为实线
		paint.setStrokeWidth((float)1.0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		 // 绘制文本需要：坐标使用baseline。文本居中显示
		 paint.setTextAlign(Paint.Align.CENTER);
		 
		 canvas.save();
		 // With centre alignment, x is the mid-width; y is the baseline, pushed down by half the
		 // text height so the glyphs sit around the middle. For example, a height of 100 and a
		 // text height of 20 give a baseline of 60.
		 canvas.drawText(text, getWidth() / 2, getHeight() / 2 + textBounds.height() / 2, paint);

		 canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int resultWidth = widthSize;
		int resultHeight = heightSize;

		// 非精确尺寸时按文字大小加上padding值计算
		if (widthMode != MeasureSpec.EXACTLY) {
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), textBounds);
			resultWidth = (int) (textBounds.width() + getPaddingLeft() + getPaddingRight());
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), textBounds);
			resultHeight = (int) (textBounds.height() + getPaddingTop() + getPaddingBottom());
		}

		setMeasuredDimension(resultWidth, resultHeight);
	}
}
