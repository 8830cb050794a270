/*
 * Cleanup hook; ContentClearer implements it by emptying a LinearLayout.
 */
package com.dordavia.util;

public interface ViewCleaner {
    public abstract void clear();
}
