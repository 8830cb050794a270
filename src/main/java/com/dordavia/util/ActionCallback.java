/*
 * No-argument hook that click listeners here run after dismissing a dialog.
 */
package com.dordavia.util;

public interface ActionCallback {
    public abstract void onConfirm();
}
