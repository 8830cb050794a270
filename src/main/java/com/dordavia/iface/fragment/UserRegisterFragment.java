/*
 * Drives the phone-number sign-up screen. It validates the form, asks the server for an SMS code,
 * checks the typed code against the code the server returned, then submits the registration.
 * Requests go through HttpRequestHelper with this fragment as listener, and onSucceeded branches
 * on errorTip.enabled and on the request tag, "SendSMS" or "RegisterIFace". The returned code is
 * kept in verifyToken and in the shared AppUtils.savedVerifyCode. A successful SMS starts a
 * CountdownTimer whose action name matches the receiver registered in onActivityCreated and
 * removed in onDestroyView; after registration the parsed user is stored and resetFormAndExit
 * leaves the screen.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import org.json.JSONObject;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener, SuccessListener {

	private final String tag = "UserRegisterFragment";
	/**
	 * Holds the code the server returned for the last SMS. The empty start value makes the
	 * register path fall back to AppUtils.savedVerifyCode.
	 */
	private String verifyToken = "";

	private FragmentManager fragmentManager;
	private HttpRequestHelper smsRequest;
	private EditText mobileInput, verifyInput, passwordInput,
			passwordAgainInput;
	private Button registButton, clauseButton;

	private MainClauseFragment clauseFragment;
	private com.android.volley.RequestQueue requestQueue;

	/**
	 * Non-null only while registered with the activity, which lets onDestroyView unregister it
	 * exactly once.
	 */
	private BroadcastReceiver countDownReceiver;

	CountdownTimer countDown;
	private View rootView;
	Button getVerifyButton;
	private CheckBox clauseCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_user_register, container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentManager = this.mActivity.getSupportFragmentManager();
		requestQueue = ((MyApplication) this.mActivity.getApplication())
				.getRequestQueue();

		TitleBar.showTitleBar(mActivity, rootView, R.string.string_register);

		mobileInput = (EditText) rootView.findViewById(R.id.EtInputMobile);
		// When the caller passes flag 200, the mobile number is pre-filled from the arguments. A
		// non-empty AppUtils.savedMobile set further down overrides it, because that line runs
		// later.
		if (mArguments.getInt("mFlag") == 200) {
			String mobile = mArguments.getString("mobile");
			mobileInput.setText(mobile);
		}
		verifyInput = (EditText) rootView.findViewById(R.id.EtInputVerify);
		passwordInput = (EditText) rootView.findViewById(R.id.EtInputPsw);
		passwordAgainInput = (EditText) rootView
				.findViewById(R.id.EtInputPswAgagin);
		registButton = (Button) rootView.findViewById(R.id.BtnRegist);

		getVerifyButton = (Button) rootView.findViewById(R.id.btnGetVerify);
		clauseButton = (Button) rootView.findViewById(R.id.btnClase);

		clauseCheckBox = (CheckBox) rootView.findViewById(R.id.CBoxClause);

		registButton.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
		clauseButton.setOnClickListener(this);

		if (!AppUtils.isEmpty(AppUtils.savedMobile)) {
			mobileInput.setText(AppUtils.savedMobile);
		}
		// The action string must equal the one given to CountdownTimer in onSucceeded, or this
		// receiver never hears from the timer.
		countDownReceiver = new RegisterCountDownReceiver(this);
		mActivity.registerReceiver(countDownReceiver,
				new IntentFilter("SendRegistMSGCountDownAction"));

		mobileInput.requestFocus();
		AppUtils.showKeyboard(mobileInput);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		if (countDownReceiver != null) {
			// Unregistering a receiver that is not registered throws, so the field is nulled to
			// keep a later pass from repeating the call.
			mActivity.unregisterReceiver(countDownReceiver);
			countDownReceiver = null;
		}
		super.onDestroyView();
	}

	public void onClick(View button) {

		// Drops taps that come too soon after the previous one, and taps after the fragment has
		// lost its activity, since every branch below needs mActivity.
		if (AppUtils.isFastClick() || mActivity == null) {
			return;
		}
		switch (button.getId()) {

		// 获取验证码
		case R.id.btnGetVerify:
			// Each branch re-reads and trims the field. An empty number and an invalid number show
			// different tips on the mobile field.
			if (AppUtils.isEmpty(mobileInput.getText().toString().trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_inoutMobileNum);
			} else if (!AppUtils.isValidPhone(mobileInput.getText().toString()
					.trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_notSupportThephoneNum);
			} else {
				smsRequest = new HttpRequestHelper(mActivity, requestQueue,
						this);
				smsRequest.setProgressOptions("正在发送验证码...", false);
				JSONObject json = RequestBuilder.buildSmsRequest(
						AppUtils.getDeviceId(mActivity), mobileInput.getText()
								.toString(), 3);
				smsRequest.requestNoTag("SendSMS", json, true);
			}
			break;

		// 注册
		case R.id.BtnRegist:
			if (AppUtils.isEmpty(mobileInput.getText().toString().trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_inoutMobileNum);
			} else if (!AppUtils.isValidPhone(mobileInput.getText().toString()
					.trim())) {
				AppUtils.showFieldTip(mActivity, mobileInput,
						R.string.string_notSupportThephoneNum);
			} else {
				// 保存手机号码
				AppUtils.savedMobile = mobileInput.getText().toString().trim();
				// 判断验证码是否为空
				if (AppUtils.isEmpty(verifyInput.getText().toString().trim())) {
					// The mobile number was saved just above, before the remaining checks, so it
					// is kept even if a later check fails and onActivityCreated restores it next
					// time.
					AppUtils.showFieldTip(mActivity, verifyInput,
							R.string.string_inputVerify);
				} else {
					// After the fragment is recreated verifyToken is empty, so the code stored by
					// the last successful SMS in AppUtils.savedVerifyCode is used instead.
					if (AppUtils.isEmpty(verifyToken)) {
						verifyToken = AppUtils.savedVerifyCode;
					}

					// The typed code must match the server's code exactly after trimming. For
					// example, server 1234 with typed " 1234 " passes, while typed 1235 fails.
					if (!verifyToken.equals(verifyInput.getText().toString()
							.trim())) {
						AppUtils.showFieldTip(mActivity, verifyInput,
								R.string.string_verifyCodeError);
					} else if (AppUtils.isEmpty(passwordInput.getText()
							.toString().trim())) {
						AppUtils.showFieldTip(mActivity, passwordInput,
								R.string.string_inputnewpsw);
					} else if (passwordInput.getText().toString().trim()
							.length() < 6) {
						AppUtils.showFieldTip(mActivity, passwordInput,
								R.string.string_pswLengthlessThan6);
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
						// Only the repeat field is checked for Chinese characters. That is enough,
						// because the previous branch already required both password fields to be
						// equal.
						AppUtils.showFieldTip(mActivity, passwordAgainInput,
								R.string.string_noChinese);
					} else if (!clauseCheckBox.isChecked()) {
						// The terms checkbox is the last gate, and its tip is anchored on the
						// checkbox itself.
						AppUtils.showFieldTip(mActivity, clauseCheckBox,
								R.string.string_readAndAgreeMyClause);
					} else {
						smsRequest = new HttpRequestHelper(mActivity,
								requestQueue, this);
						smsRequest.setProgressOptions("正在注册...", true);
						// The stored server code is sent, not the typed text; the check above
						// makes them equal. The third argument is an empty string, and the repeat
						// field supplies the password.
						JSONObject json = RequestBuilder.buildRegisterRequest(
								verifyToken, mobileInput.getText().toString()
										.trim(), "", passwordAgainInput
										.getText().toString().trim());
						smsRequest.requestNoTag("RegisterIFace",
								json, true);
					}
				}
			}
			break;

		// 用户隐私条款
		case R.id.btnClase:
			// The terms page is created once, and the same instance is added on every later tap.
			if (clauseFragment == null)
				clauseFragment = new MainClauseFragment();
			FragmentTransaction fTransaction = fragmentManager.beginTransaction();
			fTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
					R.anim.in_from_left, R.anim.out_to_right);
			fTransaction.add(R.id.main_content, clauseFragment,
					"mainClauseFragment");
			// With the back stack entry, Back removes the terms page and returns here, playing the
			// last two animations in reverse.
			fTransaction.addToBackStack("mainClauseFragment");
			mListener.onPositionChanged(29, 0);
			fTransaction.commit();

			break;

		default:
			break;

		}

	}

	@Override
	public void onSucceeded(String requestTag, ErrorTip errorTip) {
		// A disabled ErrorTip is the failure path. Only a register failure with error code 1 is
		// acted on, by opening the password reset screen; every other failure just returns.
		if (!errorTip.enabled) {
			if ("RegisterIFace".equals(requestTag)
					&& errorTip.errorCode == 1) {
				UserResetPassWordFragment resetFragment = new UserResetPassWordFragment();
				FragmentTransaction fTransaction = fragmentManager.beginTransaction();
				fTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
						R.anim.in_from_left, R.anim.out_to_right);
				fTransaction.add(R.id.main_content, resetFragment,
						"userResetPassWordFragment");
				fTransaction.addToBackStack("userResetPassWordFragment");
				mListener.onPositionChanged(28, 0);
				fTransaction.commit();
			}
			return;
		}
		if ("SendSMS".equals(requestTag)) {
			AppUtils.showToast(mActivity, R.string.string_sendVerifyCodeSucceed);
			// The server's tipText is the SMS code. Copying it to AppUtils.savedVerifyCode lets a
			// recreated fragment, and the reset screen, fall back to it.
			this.verifyToken = errorTip.tipText;
			AppUtils.savedVerifyCode = verifyToken;
			// A new timer replaces any earlier one. This method disables the button and never
			// re-enables it.
			countDown = null;
			countDown = new CountdownTimer(mActivity,
					"SendRegistMSGCountDownAction");
			countDown.start();
			getVerifyButton.setEnabled(false);
		} else if ("RegisterIFace".equals(requestTag)) {
			// Any earlier login is cleared before the new account is stored.
			AppUtils.clearLoginState(mActivity);
			AppUtils.showToast(mActivity, R.string.string_registSucceed_andLogin);

			UserModel result = new UserModel();
			String controlId = "";
			try {
				// The user data arrives as JSON in tipTitle. Fields are read in order and a parse
				// failure is swallowed; for example, a missing Face key leaves userFace unset and
				// controlId still empty, which skips the master MAC update below.
				JSONObject json = new JSONObject(errorTip.tipTitle);
				result.userID = json.getInt("ID");
				result.mobile = json.getString("Mobile");
				result.IsAdmin = json.getBoolean("IsAdmin");
				result.hasGroud = json.getBoolean("IsFamilyMember");
				result.userFace = json.getString("Face");
				controlId = json.getString("ControlID");
			} catch (Exception e) {
			}

			if (!AppUtils.isEmpty(controlId)
					&& AppUtils.isValidControlId(controlId)) {
				// The control ID becomes the master MAC only when none is stored yet, so an
				// existing host is kept.
				if (AppUtils
						.isEmpty(DevicePrefs.getMasterMacUpper(mActivity))) {
					DevicePrefs.setMasterMac(mActivity, controlId);
				}
			}
			// The token comes from tipText, not from the JSON.
			result.token = errorTip.tipText;
			UserDao.clearUsers(mActivity);
			UserDao.insertUser(mActivity, result);
			// The upload flag is checked first. The upload path then falls through to
			// resetFormAndExit, while the change-host path does not.
			if (AppUtils.isFlagSet(mActivity,
					"isneedUploadMasterInfo")) {
				// 直接提交主机信息
				AppUtils.uploadMasterInfo(mActivity,
						DevicePrefs.getMasterDevice(mActivity));
			} else if (AppUtils.isFlagSet(mActivity,
					"isChangeiFaceHost")) {
				// Unlike the guarded update above, this overwrites the stored master MAC
				// unconditionally. It then returns without calling resetFormAndExit; the dialog
				// callbacks receive this fragment instead.
				DevicePrefs.setMasterMac(mActivity, controlId);
				MessageDialog.showTipWithCancel(mActivity,
						R.string.kindlyReminder,
						R.string.string_changIfaceHostTip, R.string.string_keep,
						R.string.string_donotkeep, false, false,
						new RegisterHostResetCallback(this),
						new RegisterSyncCallback(this), null);
				return;
			}
			resetFormAndExit();

		}
	}

	/**
	 * Package-visible and final. Clears every field and the checkbox, then takes two back steps,
	 * reporting position 10 to the listener between them.
	 */
	final void resetFormAndExit(){
		mobileInput.setText("");
		verifyInput.setText("");
		passwordInput.setText("");
		passwordAgainInput.setText("");
		clauseCheckBox.setChecked(false);
		mActivity.onBackPressed();
		mListener.onPositionChanged(10, 1);
		mActivity.onBackPressed();
	}
}
