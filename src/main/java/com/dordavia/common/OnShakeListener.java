/*
 * Callback that ShakeDetector invokes each time it detects a shake.
 */
package com.dordavia.common;

/**摇一摇监听
 *
 */
public interface OnShakeListener {
    void onShake();
}
