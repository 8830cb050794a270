/*
 * Callbacks that ListenerActivity forwards from its own onStart, onStop and onDestroy.
 */
package com.dordavia.picturecrop;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
