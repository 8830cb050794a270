/*
 * Drives the forgotten-password screen with the same pattern as registration: validate the form,
 * request an SMS code, compare the typed code with the server's, then submit the new password.
 * HttpRequestHelper calls back onSucceeded with the tag "SendSMS" or "ResetIfacePwd", and every
 * disabled ErrorTip is ignored. A successful SMS starts a CountdownTimer named by the same action
 * string as the receiver registered in onActivityCreated, and onDestroyView unregisters it. A
 * successful reset clears the form, goes back, and broadcasts the mobile number under the action
 * Action_getResetPaswSucceed.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CountdownTimer;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.SuccessListener;

import org.json.JSONObject;

public class UserResetPassWordFragment extends BaseFragment implements
		View.OnClickListener, SuccessListener {

	private com.android.volley.RequestQueue requestQueue;
	private HttpRequestHelper requestTask;
	private EditText mobileInput, verifyInput, passwordInput,
			passwordAgainInput;
	private Button commitButton;
	Button getVerifyButton;
	CountdownTimer countDown;
	private BroadcastReceiver resetReceiver;
	/**
	 * Starts null, unlike the register screen's empty string. The commit path fills it from
	 * AppUtils.savedVerifyCode when it is empty.
	 */
	private String verifyToken;

	private FragmentManager fragmentManager;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_user_resetpassword,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentManager = this.mActivity.getSupportFragmentManager();
		requestQueue = ((MyApplication) mActivity.getApplication())
				.getRequestQueue();

		TitleBar.showTitleBar(mActivity, rootView, R.string.string_findpas);

		mobileInput = (EditText) rootView.findViewById(R.id.EtInputMobileReset);
		verifyInput = (EditText) rootView.findViewById(R.id.EtInputVerifyReset);
		passwordInput = (EditText) rootView.findViewById(R.id.EtInputPswReset);
		passwordAgainInput = (EditText) rootView
				.findViewById(R.id.EtInputPswResetAgaginReset);
		commitButton = (Button) rootView.findViewById(R.id.BtnCommit);
		getVerifyButton = (Button) rootView
				.findViewById(R.id.btnGetVerifyReset);

		commitButton.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
		resetReceiver = new ResetPwdCountdownReceiver(this);
		// The filter action matches the name passed to CountdownTimer in onSucceeded, which links
		// the timer to this receiver.
		mActivity.registerReceiver(resetReceiver,
				new IntentFilter("string_resetPaswSucceed"));

	}

	@Override
	public void onDestroyView() {
		if (resetReceiver != null) {
			// Nulling the field after unregistering keeps a repeated onDestroyView from
			// unregistering twice, which would throw.
			mActivity.unregisterReceiver(resetReceiver);
			resetReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View button) {
		// Taps that come too soon after the previous one are dropped.
		if (AppUtils.isFastClick()) {
			return;
		}
		switch (button.getId()) {

		case R.id.btnGetVerifyReset:
			if (AppUtils.isEmpty(mobileInput.getText().toString().trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_inoutMobileNum);
			} else if (!AppUtils.isValidPhone(mobileInput.getText().toString()
					.trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_notSupportThephoneNum);
			} else {
				requestTask = new HttpRequestHelper(mActivity, requestQueue,
						this);
				requestTask.setProgressOptions("正在发送验证码...", false);
				// The mobile number is sent untrimmed, with 4 as the last argument where
				// registration passes 3.
				JSONObject json = RequestBuilder.buildSmsRequest(
						AppUtils.getDeviceId(mActivity), mobileInput.getText()
								.toString(), 4);
				requestTask.requestNoTag("SendSMS", json, true);
			}
			break;
		case R.id.BtnCommit:
			if (AppUtils.isEmpty(mobileInput.getText().toString().trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_inoutMobileNum);
			} else if (!AppUtils.isValidPhone(mobileInput.getText().toString()
					.trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_notSupportThephoneNum);
			} else if (AppUtils.isEmpty(verifyInput.getText().toString().trim())) {
				AppUtils.showFieldTip(mActivity, verifyInput,
						R.string.string_inputVerify);
			} else {
				// 验证码校验
				if (AppUtils.isEmpty(verifyToken)) {
					// When this screen has no code of its own, it uses the code the register
					// screen stored in AppUtils.savedVerifyCode. This screen does not write its
					// own code there.
					verifyToken = AppUtils.savedVerifyCode;
				}

				// The typed code, once trimmed, must match exactly before any password check runs.
				if (!verifyToken.equals(verifyInput.getText().toString()
						.trim())) {
					AppUtils.showFieldTip(mActivity, verifyInput,
							R.string.string_verifyCodeError);
				} else if (AppUtils.isEmpty(passwordInput.getText().toString()
						.trim())) {
					AppUtils.showFieldTip(mActivity, passwordInput,
							R.string.string_inputnewpsw);
				} else if (passwordInput.getText().toString().trim().length() < 6) {
					AppUtils.showFieldTip(mActivity, passwordInput,
							R.string.string_pswLengthlessThan6);
				} else if (AppUtils.containsChinese(passwordInput.getText()
						.toString().trim())) {
					// Both password fields are checked for Chinese characters. The first is
					// checked before the repeat field is compared with it.
					AppUtils.showFieldTip(mActivity, passwordInput,
							R.string.string_noChinese);
				} else if (AppUtils.isEmpty(passwordAgainInput.getText()
						.toString().trim())) {
					AppUtils.showFieldTip(mActivity, passwordAgainInput,
							R.string.string_inputnewpswagain);
				} else if (!passwordAgainInput.getText().toString().trim()
						.equals(passwordInput.getText().toString().trim())) {
					AppUtils.showFieldTip(mActivity, passwordAgainInput,
							R.string.string_newpswNotTheSame);
				} else if (AppUtils.containsChinese(passwordAgainInput
						.getText().toString().trim())) {
					AppUtils.showFieldTip(mActivity, passwordAgainInput,
							R.string.string_noChinese);
				} else {
					requestTask = new HttpRequestHelper(mActivity,
							requestQueue, this);
					requestTask.setProgressOptions("正在重置密码...", true);
					// The typed code goes into the request and equals verifyToken after the check
					// above. The repeat field supplies the new password.
					JSONObject json = RequestBuilder
							.buildPasswordLoginRequest(verifyInput.getText()
									.toString().trim(), mobileInput.getText()
									.toString().trim(), passwordAgainInput
									.getText().toString().trim());
					requestTask
							.requestNoTag("ResetIfacePwd", json, true);
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onSucceeded(String requestTag, ErrorTip errorTip) {
		// Failed requests cause no action on this screen.
		if (!errorTip.enabled) {
			return;
		}
		if ("SendSMS".equals(requestTag)) {
			AppUtils.showToast(mActivity, R.string.string_sendVerifyCodeSucceed);
			// The code is kept only in this fragment, so it is lost if the fragment is recreated.
			this.verifyToken = errorTip.tipText;
			countDown = null;
			countDown = new CountdownTimer(mActivity,
					"string_resetPaswSucceed");
			countDown.start();
			// The button is disabled here and never re-enabled by this method.
			getVerifyButton.setEnabled(false);
		} else if ("ResetIfacePwd".equals(requestTag)) {
			AppUtils.showToast(mActivity, R.string.string_resetPaswSucceed);
			// read before the inputs are cleared
			String mobile = mobileInput.getText().toString().trim();
			mobileInput.setText("");
			verifyInput.setText("");
			passwordInput.setText("");
			passwordAgainInput.setText("");
			// Position 28 is reported before going back. The broadcast is sent afterwards and
			// carries the saved number under the key ResetPaswSucceedMobileNum.
			mListener.onPositionChanged(28, 1);
			mActivity.onBackPressed();
			Intent intent = new Intent();
			intent.putExtra("ResetPaswSucceedMobileNum", mobile);
			intent.setAction("Action_getResetPaswSucceed");
			mActivity.sendBroadcast(intent);
		}
	}
}
