/*
 * Defers a CropImageView.setBitmap call as a Runnable, holding the bitmap and animate flag until
 * run passes them on.
 */
package com.dordavia.picturecrop;

final class ShowBitmapTask implements Runnable {
    final CropImageView cropView;
    final RotatableBitmap bitmap;
    final boolean animate;

    ShowBitmapTask(CropImageView cropView,
                   RotatableBitmap bitmap, boolean animate) {
        this.cropView = cropView;
        this.bitmap = bitmap;
        this.animate = animate;
    }

    public final void run() {
        cropView.setBitmap(bitmap, animate);
    }
}
