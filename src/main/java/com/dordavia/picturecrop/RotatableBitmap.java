/*
 * Pairs a bitmap with a rotation in degrees and reports the width and height the rotated bitmap
 * takes.
 */
package com.dordavia.picturecrop;

import android.graphics.Bitmap;

public final class RotatableBitmap {
    /**
     * 原始图片
     **/
    Bitmap bitmap;
    /**
     * 旋转的角度
     **/
    int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    private boolean isSwapped() {
        // Odd multiples of 90 swap width and height: 90, 270 and -90 swap, while 0 and 180 do not.
        return (rotation / 90) % 2 != 0;
    }

    public final int getDisplayWidth() {
        return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public final int getDisplayHeight() {
        return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
    }
}
