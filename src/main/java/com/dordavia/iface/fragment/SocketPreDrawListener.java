/*
 * Pre-draw hook that starts the socket's connection and state query. It returns true, so every
 * frame draws. The listener is not removed here, so the one-time run depends on handleMessage
 * being set by setHandleMessage.
 */
package com.dordavia.iface.fragment;

import android.view.ViewTreeObserver;

final class SocketPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    SocketPreDrawListener(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        // The state query is sent on the first draw only.
        if (!fragment.handleMessage) {
            DeviceDetailSocketFragment.setHandleMessage(fragment);
            DeviceDetailSocketFragment.connectAndQuery(fragment);
        }

        return true;
    }

    final DeviceDetailSocketFragment fragment;
}
