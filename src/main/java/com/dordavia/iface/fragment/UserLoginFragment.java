/*
 * Runs the login screen: phone-and-password login, WeChat and QQ sign-in, and navigation to the
 * register and reset-password screens. onActivityCreated wires the views and a broadcast receiver,
 * and onClick validates input and sends a "LoginIFace" request. Every HttpRequestHelper built here
 * reports to onSucceeded or onFailed with the request name as tag. A successful reply fills
 * userModel, stores it through UserDao, may update the stored control ID, and ends in
 * onLoginComplete or a dialog. The static helpers and the static qqAuth/openId carry the QQ and
 * third-party flow, with results coming back through onActivityResult and the listener objects
 * created here.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.UserModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FailureCallback;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.WeChatShare;

import org.json.JSONObject;

/**
 * Serves as its own click listener and HTTP success/failure callback, so the tag passed to
 * requestNoTag is what tells the replies apart.
 */
public class UserLoginFragment extends BaseFragment implements
		OnClickListener, SuccessListener, FailureCallback {

	private View rootView;

	private TextView weixinLoginView;

	private TextView qqLoginView;

	private Button loginButton;

	private Button forgetPasswordButton;

	private Button registerButton;

	EditText mobileInput;

	private EditText passwordInput;

	private RelativeLayout parentLayout;

	private final String tag = "UserLoginFragment";

	private android.support.v4.app.FragmentManager fragmentManager;

	Handler handler;

	UserModel userModel;

	private UserRegisterFragment registerFragment;

	private UserResetPassWordFragment resetPasswordFragment;

	HttpRequestHelper netRequest;

	private BroadcastReceiver resultReceiver;

	/**
	 * Static, so one SDK instance is shared by all instances of this fragment; it is created on
	 * the first QQ click and read by requestQQUserInfo and saveAccessToken.
	 */
	public static Tencent qqAuth;

	UserInfo userInfo;

	/**
	 * Built at field initialisation with this fragment; the same listener goes to qqAuth.login and
	 * to Tencent.handleResultData.
	 */
	com.tencent.tauth.IUiListener qqLoginListener = new AuthLoginListener(this);

	/**
	 * Written only by saveAccessToken, even when the token itself is not stored.
	 */
	static String openId;

	com.android.volley.RequestQueue requestQueue;

	public UserLoginFragment() {

		// Message handling is delegated to LoginResultHandler holding this fragment;
		// requestQQUserInfo posts message 0 to it.
		handler = new Handler(new LoginResultHandler(this));
	}

	/**
	 * Fetches the QQ profile through QqAuthListener only when qqAuth exists and its session is
	 * valid; otherwise it falls through to the handler path below.
	 */
	static void requestQQUserInfo(UserLoginFragment fragment) {
		if (qqAuth != null) {
			// check whether the QQ session is still valid
			if (qqAuth.isSessionValid()) {
				QqAuthListener listener = new QqAuthListener(fragment);
				fragment.userInfo = new UserInfo(fragment.mActivity, qqAuth.getQQToken());
				fragment.userInfo.getUserInfo(listener);
				return;
			}
		}
		// userModel is cleared before posting, so whatever handles message 0 sees no leftover
		// model from an earlier attempt.
		fragment.userModel = null;
		fragment.handler.sendEmptyMessage(0);
	}

	/**
	 * Requires fragment.userModel to be filled already, since its face, name and thirdPartyID are
	 * read unchecked; the reply arrives in onSucceeded or onFailed under the tag "InitUser_V2".
	 */
	static void initUser(UserLoginFragment fragment, int type) {
		fragment.netRequest = new HttpRequestHelper(fragment.mActivity,
				fragment.requestQueue, fragment, fragment);
		fragment.netRequest.setProgressOptions("正在初始化用户...", false);
		String deviceId = AppUtils.getDeviceId(fragment.mActivity);
		JSONObject body = RequestBuilder.buildThirdPartyLoginRequest(
				fragment.userModel.userFace, deviceId,
				fragment.userModel.userName, fragment.userModel.thirdPartyID,
				type);
		fragment.netRequest.requestNoTag("InitUser_V2", body, true);
	}

	/**
	 * One UdpAutoSwitchUtils is created and handed to both dialog callbacks, so they work on the
	 * same instance.
	 */
	static void showChangeSuccessDialog(UserLoginFragment fragment) {
		UdpAutoSwitchUtils helper = new UdpAutoSwitchUtils(fragment.mActivity);
		MessageDialog.showTipWithCancel(fragment.mActivity,
				R.string.kindlyReminder, R.string.string_changeSuccessed,
				R.string.string_no, R.string.string_yes, false, false,
				new FamilySyncConfirmCallback(fragment, helper),
				new FamilySyncStartCallback(fragment, helper), null);
	}

	/**
	 * Adds rather than replaces, so this fragment stays below; the back-stack entry lets Back
	 * return here. Also reached from onSucceeded when login returns error code 1.
	 */
	private void showResetPassword() {
		resetPasswordFragment = new UserResetPassWordFragment();

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left,
				R.anim.out_to_right);
		ft.add(R.id.main_content, resetPasswordFragment,
				"userResetPassWordFragment");
		ft.addToBackStack("userResetPassWordFragment");
		mListener.onPositionChanged(28, 0);
		ft.commit();
	}

	/**
	 * The trimmed phone number, possibly empty, is passed in the arguments so the register screen
	 * can receive what was typed here.
	 */
	final void showRegister() {
		String mobile = mobileInput.getText().toString().trim();
		registerFragment = new UserRegisterFragment();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left,
				R.anim.out_to_right);
		ft.add(R.id.main_content, registerFragment, "userRegisterFragment");
		ft.addToBackStack("userRegisterFragment");
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putInt("mFlag", 200);
		registerFragment.setArguments(bundle);
		mListener.onPositionChanged(27, 0);
		ft.commit();

	}

	/**
	 * Clears both inputs, then sets the face permission flag to "1" for admins or family members
	 * and "0" otherwise. Example: IsAdmin false, hasGroud true gives "1" and isAdmin false. With
	 * no userModel those writes are skipped but the screen still closes.
	 */
	final void onLoginComplete() {
		mobileInput.setText("");
		passwordInput.setText("");

		if (userModel != null) {
			if (userModel.IsAdmin || userModel.hasGroud) {
				DevicePrefs.setFacePermissionFlag(mActivity, "1");
				if (userModel.IsAdmin) {
					UserDao.updateIsAdmin(mActivity, true);
				} else {
					UserDao.updateIsAdmin(mActivity, false);
				}
			} else {
				DevicePrefs.setFacePermissionFlag(mActivity, "0");
				UserDao.updateIsAdmin(mActivity, false);
			}
		}

		mListener.onPositionChanged(10, 1);
		mActivity.onBackPressed();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_login, container,
				false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only this request/result pair is forwarded to the QQ SDK; super is still called for
		// every result.
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, qqLoginListener);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only a failed "InitUser_V2" is undone, by deleting the local row for userModel.userID; other
	 * tags, including "LoginIFace", are ignored.
	 */
	@Override
	public final void onFailed(String tag) {
		if ("InitUser_V2".equals(tag)) {

			if (userModel != null) {
				deleteUserFromDb(mActivity, userModel);
			}
		}
	}

	/**
	 * An SQLException is swallowed, so the transaction ends without being marked successful and is
	 * rolled back; the database is closed in either case.
	 */
	private void deleteUserFromDb(Context context, UserModel model) {

		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {

			db.execSQL("delete from user_table where userID=?",
					new String[] { String.valueOf(model.userID) });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before any request, because HttpRequestHelper is built with this queue; the
		// click listeners are attached further down in this same method, so no click can come
		// first.
		requestQueue = ((MyApplication) mActivity.getApplication())
				.getRequestQueue();
		fragmentManager = mActivity.getSupportFragmentManager();

		// Registered here and unregistered in onDestroy(), which checks both the receiver and the
		// activity.
		resultReceiver = new LoginBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("Action_getWXUserInfoSucceed");
		filter.addAction("Action_getResetPaswSucceed");
		// Listens for the WeChat user-info and password-reset success actions; onDestroy
		// unregisters it.
		mActivity.registerReceiver(resultReceiver, filter);

		TitleBar.showTitleBar(mActivity, rootView, R.string.string_login);

		parentLayout = (RelativeLayout) rootView
				.findViewById(R.id.userLoginParentWarp);

		loginButton = (Button) rootView.findViewById(R.id.btnLogin);
		forgetPasswordButton = (Button) rootView
				.findViewById(R.id.btn_forgetPSW);
		registerButton = (Button) rootView.findViewById(R.id.btn_Regist);
		mobileInput = (EditText) rootView.findViewById(R.id.ETMobile);
		passwordInput = (EditText) rootView.findViewById(R.id.ETPSW);

		weixinLoginView = (TextView) rootView
				.findViewById(R.id.TxtWeixinLogin);
		qqLoginView = (TextView) rootView.findViewById(R.id.TxtQQLogin);

		weixinLoginView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);

		loginButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		// Gives the parent layout full width and the height reported by AppUtils.getContentHeight.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				AppUtils.getContentHeight(mActivity));
		parentLayout.setLayoutParams(params);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		AppUtils.adjustWindow(mActivity);
		AppUtils.requestInputFocus(mActivity, mobileInput);

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (resultReceiver != null) {
			if (mActivity != null) {
				mActivity.unregisterReceiver(resultReceiver);
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Rapid repeat clicks return at once, so one tap cannot start two requests or push two
		// fragments.
		if (AppUtils.isFastClick()) {
			return;
		}

		switch (view.getId()) {
		case R.id.btnLogin:

			// Checks run in order and the first failure shows its error on the matching field with
			// no request sent: empty phone, invalid phone, empty password, fewer than 6
			// characters, Chinese characters. Example: password "abc12" is 5 long and shows the
			// length error.
			if (AppUtils.isEmpty(mobileInput.getText().toString().trim())) {
				AppUtils.showInputError(mActivity, mobileInput,
						R.string.string_inoutMobileNum);

			} else if (!AppUtils.isMobileNumber(mobileInput.getText().toString()
					.trim())) {
				AppUtils.showInputError(mActivity, mobileInput,
						R.string.string_notSupportThephoneNum);

			} else if (AppUtils.isEmpty(passwordInput.getText().toString()
					.trim())) {
				AppUtils.showInputError(mActivity, passwordInput,
						R.string.string_inputPsw);

			} else if (passwordInput.getText().toString().trim()
					.length() < 6) {
				AppUtils.showInputError(mActivity, passwordInput,
						R.string.string_pswLengthlessThan6);
			} else if (AppUtils.containsChinese(passwordInput.getText()
					.toString().trim())) {
				AppUtils.showInputError(mActivity, passwordInput,
						R.string.string_noChinese);
			} else {

				netRequest = new HttpRequestHelper(mActivity, requestQueue, this, this);
				netRequest.setProgressOptions("正在登录...", true);
				// The body comes from buildPasswordResetRequest with the trimmed phone and
				// password, and is sent under the tag "LoginIFace".
				JSONObject body = RequestBuilder.buildPasswordResetRequest(
						mobileInput.getText().toString().trim(), passwordInput.getText()
								.toString().trim());

				netRequest.requestNoTag("LoginIFace", body, true);

			}
			break;

		case R.id.btn_forgetPSW:
			showResetPassword();
			break;
		case R.id.btn_Regist:
			showRegister();
			break;

		case R.id.TxtWeixinLogin:

			// Checks that WeChat is installed before any SDK call; if it is not, a toast is shown
			// and nothing is sent.
			if (!new WeChatShare(mActivity).isWeChatInstalled()) {
				AppUtils.showToast(mActivity, R.string.string_noinstallWeChat);
				return;
			}
			IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID",
					false);
			api.registerApp("YOUR_WECHAT_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			// authorize wechat
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_iface";
			// No callback is attached to this request; the receiver registered in
			// onActivityCreated listens for "Action_getWXUserInfoSucceed".
			api.sendReq(req);

			break;


		case R.id.TxtQQLogin:
			// Created lazily; the second null check handles createInstance returning null.
			if (qqAuth == null) {
				qqAuth = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
			}
			if (qqAuth == null) {

				AppUtils.showToast(mActivity, R.string.string_authException);
				return;
			}
			// start the QQ login through the SDK
			qqAuth.login(this, "all", qqLoginListener);

			break;

		default:
			break;

		}
	}

	@Override
	public void onSucceeded(String tag, ErrorTip errorTip) {

		// When enabled is false, only "LoginIFace" codes 1 and 20023 are acted on; any other code,
		// or an "InitUser_V2" error, does nothing here.
		if (!errorTip.enabled) {
			if ("LoginIFace".equals(tag)) {
				if (errorTip.errorCode == 1) {
					showResetPassword();
				} else if (errorTip.errorCode == 20023) {

					MessageDialog.showKindlyTip(mActivity,
							com.dordavia.iface.R.string.no_register, true,
							new LoginRetryCallback(this));

				}
			}
		} else if ("InitUser_V2".equals(tag) || "LoginIFace".equals(tag)) {

			// Keeps a model already filled by the third-party flow, or creates one for a password
			// login.
			if (userModel == null) {
				userModel = new UserModel();
			}
			String controlID = "";

			// Fields are read in order and the first missing key throws, so later fields keep
			// their old values and controlID stays "". Example: no "Face" key leaves userFace,
			// userName and controlID unchanged.
			try {
				JSONObject info = new JSONObject(errorTip.tipTitle);

				userModel.userID = info.getInt("ID");
				userModel.mobile = info
						.getString("Mobile");
				userModel.IsAdmin = info.getBoolean("IsAdmin");
				userModel.hasGroud = info
						.getBoolean("IsFamilyMember");
				userModel.userFace = info.getString("Face");
				userModel.userName = info
						.getString("NickName");

				controlID = info.getString("ControlID");

			} catch (Exception e) {

			}

			// 是否需要更新iFace主机地址
			if (!AppUtils.isEmpty(controlID)) {

				// A valid ID is saved when none is stored; a different one replaces it and sets
				// "isChangeiFaceHost"; an equal one changes nothing.
				if (AppUtils.isValidControlId(controlID)) {

					String iFaceHost = DevicePrefs.getControlId(mActivity);
					if (AppUtils.isEmpty(iFaceHost)) {
						DevicePrefs.setControlId(mActivity, controlID);
					} else {
						if (!controlID.equals(iFaceHost)) {
							DevicePrefs.setControlId(mActivity, controlID);
							AppUtils.putBoolean(mActivity,
									"isChangeiFaceHost", true);
						}
					}

				}
			}

			// The session token travels in tipText, separate from the JSON in tipTitle.
			userModel.token = errorTip.tipText;

			// Updates the stored user if one is already logged in, otherwise inserts a new row.
			if (AppUtils.getLoginUser(mActivity) != null) {
				UserDao.updateUser(mActivity, userModel);

			} else {
				UserDao.insertUser(mActivity, userModel);
			}

			AppUtils.refreshUserState(mActivity);
			// The no-bound-mobile notice and the empty saved mobile apply only when both checks
			// fail; otherwise userModel.mobile is saved.
			if (!AppUtils.isMobileNumber(userModel.mobile)
					&& !AppUtils.hasBoundMobile(mActivity)) {
				AppUtils.showLongToast(mActivity,
						R.string.string_loginSucceedWithNoBindMobile);
				AppUtils.saveMobile(mActivity, "");

			} else {
				AppUtils.showToast(mActivity, R.string.string_loginSucceed);
				AppUtils.saveMobile(mActivity, userModel.mobile);
			}

			// 需要上传主机信息
			if (AppUtils.getBoolean(mActivity, "isneedUploadMasterInfo")) {
				// The upload branch takes priority, so in that case the host-change dialog is
				// skipped and login completes directly.
				AppUtils.uploadMasterInfo(mActivity,
						DevicePrefs.getMasterDevice(mActivity));

				// 需要弹框提示用户
			} else if (AppUtils.getBoolean(mActivity,
					"isChangeiFaceHost")) {

				DevicePrefs.setControlId(mActivity, controlID);
				MessageDialog.showTipWithCancel(
						mActivity,
						R.string.kindlyReminder,
						R.string.string_changIfaceHostTip,
						R.string.string_keep,
						R.string.string_donotkeep,
						false,
						false,
						new HostResetCallback(this),
						new LoginSuccessCallback(this, controlID), null);

				// Returning skips onLoginComplete, leaving the rest of the flow to the dialog's
				// callbacks.
				return;
			}
			onLoginComplete();

		}
	}

	/**
	 * openId is assigned before the emptiness check, but the token and openid go into qqAuth only
	 * when all three values are non-empty. A missing key throws, the exception is caught, and
	 * nothing after it is set.
	 */
	public static void saveAccessToken(JSONObject jsonObj) {

		try {

			String access_token = jsonObj.getString("access_token");
			String expires_in = jsonObj.getString("expires_in");
			openId = jsonObj.getString("openid");
			if (!TextUtils.isEmpty(access_token)
					&& !TextUtils.isEmpty(expires_in)
					&& !TextUtils.isEmpty(openId)) {
				// store the access token in the SDK's token
				// Requires qqAuth to have been created by a QQ login click.
				qqAuth.setAccessToken(access_token, expires_in);

				// store the open id
				qqAuth.setOpenId(openId);
			}

		} catch (Exception e) {

		}

	}

}
