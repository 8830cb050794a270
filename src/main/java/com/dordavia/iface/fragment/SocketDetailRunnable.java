/*
 * Runnable that calls DeviceDetailSocketFragment.showPlugGuide for the fragment it holds whenever
 * it is run.
 */
package com.dordavia.iface.fragment;

final class SocketDetailRunnable implements Runnable {
    SocketDetailRunnable(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DeviceDetailSocketFragment.showPlugGuide(fragment);
    }

    final DeviceDetailSocketFragment fragment;
}
