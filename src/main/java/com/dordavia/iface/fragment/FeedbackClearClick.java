/*
 * Closes the feedback screen: it hides the soft keyboard for both the feedback and contact inputs
 * before sending a back press to the activity.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class FeedbackClearClick implements View.OnClickListener {
    final MainFeedbackFragment fragment;

    FeedbackClearClick(MainFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.hideSoftInput(fragment.feedbackInfo);
        AppUtils.hideSoftInput(fragment.contactInput);
        fragment.mActivity.onBackPressed();
    }
}
