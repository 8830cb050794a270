/*
 * Runnable that closes the feedback screen by sending a back press to the fragment's activity.
 */
package com.dordavia.iface.fragment;

final class FeedbackBackRunnable implements Runnable {
    final MainFeedbackFragment fragment;

    FeedbackBackRunnable(MainFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.mActivity.onBackPressed();
    }
}
