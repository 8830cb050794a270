/*
 * Declares one callback, onTick, which takes a single long argument.
 */
package com.dordavia.util;

public interface TickListener {
    void onTick(long millisUntilFinished);
}
