package com.dordavia.iface.fragment;

final class WaitingRetryRunnable implements Runnable {

    final ConfigHandlerCallback callback;

    WaitingRetryRunnable(ConfigHandlerCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the fragment's resend loop on the thread started once the config is sent.
     */
    @Override
    public final void run() {
        WaitingMarterFragment.resendConfigUntilFinished(this.callback.fragment);
    }
}
