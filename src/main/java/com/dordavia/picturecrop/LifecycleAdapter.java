/*
 * Gives every lifecycle callback an empty body, so subclasses such as DialogTask override only
 * those they need.
 */
package com.dordavia.picturecrop;

public class LifecycleAdapter implements LifecycleListener {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
