/*
 * No-argument completion hook, run after a result dialog is dismissed.
 */
package com.dordavia.util;

public interface CompleteCallback {
    public abstract void onComplete();
}
