package com.dordavia.picturecrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging its lower right corner resizes it (keeping the aspect, if one is set); a double tap
 * zooms in on the place tapped, and out again.
 */
public class CropImageView extends ImageView {
    final Handler handler = new Handler();
    private final Matrix matrix = new Matrix();
    private final RectF crop = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private RotatableBitmap bitmap;
    private ShowBitmapTask pendingShow;
    private int aspectX;
    private int aspectY;
    private float scale = 1;
    private float zoomX;
    private float zoomY;
    private float lastX;
    private float lastY;
    private boolean resizing;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // ProgressAnimation steps the zoom over 300 ms; zooming out keeps the point zoomed in on.
                float target = scale > 1 ? 1 : 2;
                if (target > 1) {
                    zoomX = event.getX();
                    zoomY = event.getY();
                }
                handler.post(new ProgressAnimation(CropImageView.this, System.currentTimeMillis(), scale,
                        (target - scale) / 300, zoomX, zoomY));
                return true;
            }
        });
    }

    /** The frame keeps aspectX:aspectY; 0 for either leaves it free. */
    public void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    /**
     * Shows the picture fitted to the view with the frame over most of it; before the view has a
     * size this waits for the layout. With reset false the zoom stays.
     */
    public void setBitmap(RotatableBitmap bitmap, boolean reset) {
        if (getWidth() <= 0) {
            pendingShow = new ShowBitmapTask(this, bitmap, reset);
            return;
        }
        this.bitmap = bitmap;
        setImageBitmap(bitmap.bitmap);
        if (reset) {
            float fit = Math.min((float) getWidth() / bitmap.bitmap.getWidth(), (float) getHeight() / bitmap.bitmap.getHeight());
            matrix.setScale(fit, fit);
            matrix.postTranslate((getWidth() - fit * bitmap.bitmap.getWidth()) / 2, (getHeight() - fit * bitmap.bitmap.getHeight()) / 2);
            scale = 1;
            setImageMatrix(matrix);
        }
        RectF image = imageBounds();
        float width = image.width() * 0.8f;
        float height = image.height() * 0.8f;
        if (aspectX > 0 && aspectY > 0) {
            width = Math.min(width, height * aspectX / aspectY);
            height = width * aspectY / aspectX;
        }
        crop.set(image.centerX() - width / 2, image.centerY() - height / 2, image.centerX() + width / 2, image.centerY() + height / 2);
        invalidate();
    }

    /** Sets the zoom to scale (1 = fitted) about the point (centerX, centerY) of the view. */
    final void applyAnimatedZoom(float scale, float centerX, float centerY) {
        matrix.postScale(scale / this.scale, scale / this.scale, centerX, centerY);
        this.scale = scale;
        setImageMatrix(matrix);
        moveCrop(0, 0);
    }

    /** The frame in the picture's own pixels. */
    public Rect getCropRect() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF inPicture = new RectF(crop);
        inverse.mapRect(inPicture);
        Rect rect = new Rect();
        inPicture.round(rect);
        rect.intersect(0, 0, bitmap.bitmap.getWidth(), bitmap.bitmap.getHeight());
        return rect;
    }

    /** Where the picture lies in the view, cut to the view. */
    private RectF imageBounds() {
        RectF image = new RectF(0, 0, bitmap.bitmap.getWidth(), bitmap.bitmap.getHeight());
        matrix.mapRect(image);
        image.intersect(0, 0, getWidth(), getHeight());
        return image;
    }

    /** Moves the frame, keeping it on the picture (and shrinking it if it no longer fits). */
    private void moveCrop(float dx, float dy) {
        RectF image = imageBounds();
        if (crop.width() > image.width() || crop.height() > image.height()) {
            float shrink = Math.min(image.width() / crop.width(), image.height() / crop.height());
            crop.right = crop.left + crop.width() * shrink;
            crop.bottom = crop.top + crop.height() * shrink;
        }
        crop.offset(Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx)),
                Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy)));
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingShow != null) {
            ShowBitmapTask task = pendingShow;
            pendingShow = null;
            task.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || gestureDetector.onTouchEvent(event)) {
            return true;
        }
        float corner = 24 * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            resizing = Math.abs(event.getX() - crop.right) < corner && Math.abs(event.getY() - crop.bottom) < corner;
            break;
        case MotionEvent.ACTION_MOVE:
            if (resizing) {
                RectF image = imageBounds();
                float width = Math.max(corner, Math.min(image.right, event.getX()) - crop.left);
                float height = Math.max(corner, Math.min(image.bottom, event.getY()) - crop.top);
                if (aspectX > 0 && aspectY > 0) {
                    width = Math.min(width, (image.bottom - crop.top) * aspectX / aspectY);
                    height = width * aspectY / aspectX;
                }
                crop.right = crop.left + width;
                crop.bottom = crop.top + height;
                invalidate();
            } else {
                moveCrop(event.getX() - lastX, event.getY() - lastY);
            }
            break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(crop, paint);
            canvas.drawCircle(crop.right, crop.bottom, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
