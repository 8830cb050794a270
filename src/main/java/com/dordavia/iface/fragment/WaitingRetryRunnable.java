package com.dordavia.iface.fragment;

final class WaitingRetryRunnable implements Runnable {

    final ConfigHandlerCallback callback;

    WaitingRetryRunnable(ConfigHandlerCallback callback) {
        this.callback = callback;
    }

    /**
     * Calls fragment.retryConfig on the thread started once the config is sent.
     */
    @Override
    public final void run() {
        this.callback.fragment.retryConfig();
    }
}
