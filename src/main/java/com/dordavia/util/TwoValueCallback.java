/*
 * Receives the two wheel positions chosen in a paired-wheel dialog.
 */
package com.dordavia.util;

public interface TwoValueCallback {
    public abstract void onValuesSelected(int index1, int index2);
}
