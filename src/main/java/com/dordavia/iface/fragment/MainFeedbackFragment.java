/*
 * Drives the feedback form. A send is rejected unless the user is logged in and the trimmed
 * feedback text has at least 5 characters. A valid send posts a Feedback request with the token,
 * the trimmed text and the trimmed contact. The request shows a progress message while it runs. On
 * success, a thanks toast is shown and FeedbackBackRunnable is posted one second later. The title
 * bar carries a FeedbackClearClick action.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.SuccessListener;

import org.json.JSONObject;

public class MainFeedbackFragment extends BaseFragment implements
        View.OnClickListener, SuccessListener {
    private final String tag = "MainFeedbackFragment";
    private View contentView;
    private Button sendButton;
    EditText feedbackInfo;
    EditText contactInput;
    private RequestQueue requestQueue;
    private HttpRequestHelper feedbackRequest;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main_feedback,
                container, false);
        contentView.setOnTouchListener(this);
        return contentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The queue is taken from the application when the activity is created, before any send
        // can happen.
        requestQueue = ((MyApplication) mActivity.getApplication())
                .getRequestQueue();

        TitleBar.fillTitleBarResId(mActivity, contentView,
                R.string.string_viewsfeedback, new FeedbackClearClick(this),
                0, null);
        sendButton = (Button) contentView.findViewById(R.id.feedback_send);
        feedbackInfo = (EditText) contentView.findViewById(R.id.feedback_info);
        contactInput = (EditText) contentView
                .findViewById(R.id.feedback_contact);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check runs first, so logged-out users get string_loginfirst even when the text
        // is long enough.
        if (!AppUtils.isLoggedIn(mActivity)) {
            AppUtils.showToast(mActivity, R.string.string_loginfirst);
            return;
        }
        // The length is measured after trimming. For example, "  abc  " counts as 3 and is
        // rejected, while "hello" passes.
        if (feedbackInfo.getText().toString().trim().length() < 5) {
            AppUtils.showToast(mActivity, R.string.string_5wordFeedback);
            return;
        }else{
        	
        	 // A new helper is made on every valid send, with this fragment as listener, so the
        	 // reply reaches onSucceeded.
        	 feedbackRequest = new HttpRequestHelper(mActivity, requestQueue,
                     this);
             feedbackRequest.setProgressOptions("正在提交...", true);
             // The contact field is trimmed but not checked, so it may be empty.
             JSONObject json = RequestBuilder.buildFeedbackRequest(
                     AppUtils.getToken(mActivity), feedbackInfo.getText()
                             .toString().trim(), contactInput.getText()
                             .toString().trim());
             feedbackRequest.requestNoTag("Feedback", json, true);

        }

    }

    @Override
    public void onSucceeded(String command, ErrorTip tip) {
        // Replies whose tip is not enabled are ignored, so there is no toast and no return.
        if (!tip.enabled) {
            return;
        }
        if ("Feedback".equals(command)) {
            AppUtils.showToast(mActivity, R.string.string_thanksForFeedback);
            // FeedbackBackRunnable runs 1000 ms later, after the thanks toast has appeared.
            new Handler().postDelayed(new FeedbackBackRunnable(this),
                    1000);
        }
    }


}
