/*
 * Draws one frame of a 300 ms zoom on a CropImageView, then re-posts itself to the view's handler
 * until that time is used up.
 */
package com.dordavia.picturecrop;

final class ProgressAnimation implements Runnable {
    final CropImageView cropView;
    final float scale;
    final float centerY;
    final float duration;
    final long startTime;
    final float startValue;
    final float speed;

    ProgressAnimation(CropImageView cropView, long startTime, float startValue,
                      float speed, float centerY, float scale) {
        this.cropView = cropView;
        duration = 300;
        this.startTime = startTime;
        this.startValue = startValue;
        this.speed = speed;
        this.centerY = centerY;
        this.scale = scale;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // Elapsed milliseconds, clamped so the last frame lands exactly on startValue + speed *
        // 300; for example, startValue 1 and speed 0.002 give 1.3 at 150 ms and 1.6 from 300 ms
        // on.
        float currentMs = Math.min(duration, now - startTime);
        float target = startValue + speed * currentMs;
        cropView.applyAnimatedZoom(target, centerY, scale);
        if (currentMs < duration) {
            cropView.handler.post(this);
        }
    }
}
