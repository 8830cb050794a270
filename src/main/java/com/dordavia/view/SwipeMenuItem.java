package com.dordavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a swipe menu: its width in pixels, background, and an icon and/or title.
 */
public class SwipeMenuItem {
    public Drawable background;
    public Drawable icon;
    public String title;
    public int titleColor;
    public int titleSize;
    public int width;

    public SwipeMenuItem(Context context) {
    }
}
