/*
 * Lazily created singleton holding a Handler bound to the looper of the first thread that calls
 * getInstance. start and stop do nothing, and both capability checks always return false.
 */
package com.baidu.location;

import android.os.Handler;

final class LocationSession implements LocationComponent {
    private static LocationSession instance = null;
    public Handler handler = null;

    private LocationSession() {
        this.handler = new Handler();
    }

    public static LocationSession getInstance() {
        if (instance == null) {
            instance = new LocationSession();
        }
        return instance;
    }

    public final synchronized void start() {
    }

    public final synchronized void stop() {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }
}
