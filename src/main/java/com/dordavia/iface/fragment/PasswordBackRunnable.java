/*
 * Runnable that leaves the password screen by sending a back press to the fragment's activity.
 */
package com.dordavia.iface.fragment;

final class PasswordBackRunnable implements Runnable {
    final MainDrawPasswordFragment fragment;

    PasswordBackRunnable(MainDrawPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.mActivity.onBackPressed();
    }
}
