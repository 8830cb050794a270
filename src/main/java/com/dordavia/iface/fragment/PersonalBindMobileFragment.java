/*
 * Binds a phone number to the signed-in account, or replaces the one already bound, using an SMS
 * verification code. Setup reads the stored user, and when a number is present it shows the
 * old-number field, changes the hint and switches to change mode. A successful SendSMS reply
 * supplies the code, which is kept in sentVerifyCode and starts a countdown that broadcasts to the
 * registered receiver. The submit button compares the typed code with that value on the device
 * before it sends BindingMoblie or UpdateMoblie. A successful reply writes the new number to
 * preferences and the user table, then calls mListener.onPositionChanged(41, -1).
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.UserModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CountdownTimer;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.SuccessListener;

import org.json.JSONObject;

public class PersonalBindMobileFragment extends BaseFragment implements View.OnClickListener, SuccessListener {
    private final String tag = "PersonalBindMobileFragment";
    /**
     * Receives the countdown broadcasts sent under SendMSGCountDownAction; it is registered in
     * onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver countDownReceiver;
    private Button submitButton;
    EditText oldMobileEdit;
    EditText mobileEdit;
    private EditText verifyCodeEdit;
    Button sendCodeButton;
    CountdownTimer countDownTimer;
    /**
     * True when the stored user already has a mobile number; it decides whether submit sends
     * UpdateMoblie with the old number or BindingMoblie without it.
     */
    private boolean isChangingMobile;
    /**
     * Code text from the last successful SendSMS reply. It is null until then, so a submit before
     * any code arrives fails the match and shows the verify-code error toast.
     */
    private String sentVerifyCode;
    com.android.volley.RequestQueue requestQueue;
    HttpRequestHelper requestHelper;

    void sendVerifyCode() {
        // A new helper is made for each request with this fragment as listener, so the reply
        // returns through onSucceeded under the tag given to requestNoTag.
        requestHelper = new HttpRequestHelper(mActivity, requestQueue, this);
        requestHelper.setProgressOptions("正在发送验证码...", false);
        // type 2 when a number is already bound, 1 for a first binding
        int type = !TextUtils.isEmpty(AppUtils.getUser(mActivity).mobile) ? 2 : 1;
        // The number sent is the untrimmed text of mobileEdit, which is the new-number field in
        // change mode.
        JSONObject params = RequestBuilder.buildSmsRequest(AppUtils.getUserKey(mActivity),
                mobileEdit.getText().toString(), type);
        requestHelper.requestNoTag("SendSMS", params, true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_bind_mobile, container, false);
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new StringBuilder("backstack-count:").append(manager.getBackStackEntryCount());

        MyApplication application = (MyApplication) mActivity.getApplication();
        requestQueue = application.getRequestQueue();

        View titleBounder = mActivity.findViewById(R.id.personal_familyverify);
        oldMobileEdit = (EditText) mActivity.findViewById(R.id.ed_OldMobile);
        mobileEdit = (EditText) mActivity.findViewById(R.id.ed_mobile);
        verifyCodeEdit = (EditText) mActivity.findViewById(R.id.verifyCode);
        submitButton = (Button) mActivity.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        sendCodeButton = (Button) mActivity.findViewById(R.id.send);
        isChangingMobile = false;
        String title = mActivity.getResources().getString(R.string.string_bindphoneNum);
        String mobile = AppUtils.getUser(mActivity).mobile;
        // An empty or null stored number means a first binding: the default title, hint and mode
        // stay, and the old-number field keeps its layout visibility.
        if (!TextUtils.isEmpty(mobile)) {
            title = mActivity.getResources().getString(R.string.string_changeBindphoneNum);
            oldMobileEdit.setVisibility(View.VISIBLE);
            mobileEdit.setHint(mActivity.getResources().getString(R.string.string_inputnewPhoneNum));
            isChangingMobile = true;
        }
        TitleBar.fillTitleBarText(mActivity, titleBounder, title, R.drawable.icon_titlebar_back,
                new BindMobileBackListener(this), 0, null);
        // The send-code button has its own listener; only the submit button is routed to onClick.
        sendCodeButton.setOnClickListener(new BindMobileSubmitListener(this));
        countDownReceiver = new RemainSecondsReceiver(this);
        // The receiver is stored in a field before registering so that onDestroy can unregister
        // it.
        AppUtils.registerReceiver(mActivity, countDownReceiver, "SendMSGCountDownAction");

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is null only if onActivityCreated never ran, and then there is nothing to
        // unregister.
        if (countDownReceiver != null) {
            mActivity.unregisterReceiver(countDownReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {

                // Checks run in order and the first failure shows its toast and stops. The typed
                // code is trimmed for both checks and for the request, so "1234 " matches a sent
                // "1234".
                if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
                    AppUtils.showToast(mActivity, R.string.string_inputTheVerifyCode);
                } else if (!verifyCodeEdit.getText().toString().trim().equals(sentVerifyCode)) {
                    AppUtils.showToast(mActivity, R.string.string_verifyCodeError);
                } else if (isChangingMobile) {
                    requestHelper = new HttpRequestHelper(mActivity, requestQueue, this);
                    requestHelper.setProgressOptions("正在完成绑定...", false);
                    JSONObject params = RequestBuilder.buildChangeMobileRequest(AppUtils.getUserKey(mActivity),
                            oldMobileEdit.getText().toString(),
                            mobileEdit.getText().toString(),
                            verifyCodeEdit.getText().toString().trim());
                    requestHelper.requestNoTag("UpdateMoblie", params, true);
                } else {
                    requestHelper = new HttpRequestHelper(mActivity, requestQueue, this);
                    requestHelper.setProgressOptions("正在完成绑定...", false);
                    JSONObject params = RequestBuilder.buildMobileCodeRequest(
                            AppUtils.getUserKey(mActivity),
                            mobileEdit.getText().toString(),
                            verifyCodeEdit.getText().toString().trim());
                    requestHelper.requestNoTag("BindingMoblie", params, true);
                }

                break;
            }
        }
    }


    @Override
    public void onSucceeded(String tag_string_req, ErrorTip errorTip) {
        // Failed replies get no handling here.
        if (errorTip.enabled) {
            if ("SendSMS".equals(tag_string_req)) {
                AppUtils.showToast(mActivity, R.string.string_sendVerifyCodeSucceed);
                // Kept so that the submit check can compare the typed code against it.
                sentVerifyCode = errorTip.tipText;

                if (countDownTimer != null) {
                    countDownTimer = null;
                }
                // A fresh timer is made for each sent code, on the same action the receiver
                // listens to, and the send button is disabled at the same time.
                countDownTimer = new CountdownTimer(mActivity, "SendMSGCountDownAction");
                countDownTimer.start();
                sendCodeButton.setEnabled(false);
            } else if ("BindingMoblie".equals(tag_string_req) || "UpdateMoblie".equals(tag_string_req)) {
                UserModel user = AppUtils.getUser(mActivity);
                // The stored value is the trimmed new-number text, written both to preferences and
                // to the user table so that both hold the same number.
                user.mobile = mobileEdit.getText().toString().trim();

                //update user mobile
                AppUtils.saveMobile(mActivity, user.mobile);
                UserDao.updateUser(mActivity, user);
                mListener.onPositionChanged(41, -1);
            }
        }

    }

}
