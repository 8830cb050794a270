/*
 * Holds one shared Typeface for the app; null until code assigns it.
 */
package com.dordavia.util;

import android.graphics.Typeface;

/**
 * 保存字体对象
 */
public final class TypefaceHolder {

	public static Typeface typeface = null;
}
