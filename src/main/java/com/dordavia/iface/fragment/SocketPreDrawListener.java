package com.dordavia.iface.fragment;

import android.view.ViewTreeObserver;

final class SocketPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    SocketPreDrawListener(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        // Layout is redone before every draw until commandSent is set.
        if (!fragment.commandSent) {
            fragment.prepareLayout();
            fragment.updateLayout();
        }

        // Returning true lets the current draw go ahead.
        return true;
    }

    final DeviceDetailSocketFragment fragment;
}
