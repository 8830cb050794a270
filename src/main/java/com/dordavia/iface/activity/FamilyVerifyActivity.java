/*
 * Shows the join-family screen, either as a success panel or as a code-entry form, chosen by the
 * intent's "complete" extra. The form's button passes the intent's code and the typed verify code
 * on, and joinFamily posts them as an "AddFamily" request with this activity as the success
 * listener. onSucceeded then resets the session, marks the user as a non-admin member, stores the
 * controller id and member list from the response, and shows a keep-or-clear dialog when the
 * controller changed. AsyncData sends message 0 to the handler and starts nine DataSyncer
 * downloads.
 */
package com.dordavia.iface.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.DataSyncer;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.MyApplication;
import com.dordavia.common.TitleBar;
import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyVerifyActivity extends BaseFragmentActivity implements SuccessListener {

	Context context;
	Handler handler;
	com.android.volley.RequestQueue requestQueue;
	DataSyncer dataLoader;
	HttpRequestHelper requestHelper;

	private final String tag;

	TextView tipOne, tipTwo, tipThree;

	public FamilyVerifyActivity() {
		tag = FamilyVerifyActivity.class.getSimpleName();
		// The handler is built in the constructor, before onCreate, so it already exists when any
		// click arrives.
		handler = new Handler(new FamilyVerifyHandler(this));
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_familyverify);

		context = this;
		requestQueue = ((MyApplication) getApplication()).getRequestQueue();

		TitleBar.showTitleBar(this, null, R.string.string_joinFamily);

		Intent intent = this.getIntent();
		showJoinState(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops pending message-0 posts, the kind AsyncData sends. Nulling the field makes
			// AsyncData's null check skip sending after destroy.
			handler.removeMessages(0);
			handler = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-runs the layout switch with the new intent, so a reused instance can move between the
		// form and the success panel.
		showJoinState(intent);
	}

	private void showJoinState(Intent intent) {
		// Both panels are reset to the form state first, so a repeated call never keeps the
		// success panel from an earlier intent.
		findViewById(R.id.perWarp).setVisibility(View.VISIBLE);
		findViewById(R.id.succeedWarp).setVisibility(View.GONE);
		// The intent must carry extras; "complete" defaults to false, which selects the code-entry
		// form.
		boolean complete = intent.getExtras().getBoolean("complete", false);
		String code = intent.getExtras().getString("code");
		String content = intent.getExtras().getString("content");
		if (complete) {
			String homeName = intent.getExtras().getString("homeName");
			findViewById(R.id.perWarp).setVisibility(View.GONE);
			findViewById(R.id.succeedWarp).setVisibility(View.VISIBLE);
			TextView tipInfo = (TextView) findViewById(R.id.TxtInfo);
			tipInfo.setText("您已成功加入“" + homeName + "”的家！");
		} else {
			// 设置布局大小
			int screenHeight = AppUtils.getScreenHeight(this);
			LinearLayout bglayout = (LinearLayout) findViewById(R.id.bglayout); // 背景布局
			LinearLayout inputlayout = (LinearLayout) findViewById(R.id.inputlayout); // 装数字输入框的布局
			// Height scales with the screen, for example 1280 * 100 / 720 = 177 px after integer
			// division. The same params object, with 50 dp side and 10 dp vertical margins, is
			// given to both layouts.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight * 100 / 720);
			params.setMargins(AppUtils.dpToPx(this, 50), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 50), AppUtils.dpToPx(this, 10));
			bglayout.setLayoutParams(params);
			inputlayout.setLayoutParams(params);

			TextView txtView = (TextView) findViewById(R.id.textTip);
			txtView.setText(content);
			tipOne = (TextView) findViewById(R.id.Txtone);
			tipTwo = (TextView) findViewById(R.id.Txttwo);
			tipThree = (TextView) findViewById(R.id.Txtthree);

			EditText hintEt = (EditText) findViewById(R.id.hintEt);
			findViewById(R.id.inputlayout).setOnClickListener(new HideKeyboardClickListener(this, hintEt));
			// 控制输入框的光标和TXTView显示的内容
			hintEt.addTextChangedListener(new DigitBoxTextWatcher(this));
			findViewById(R.id.add_family_Btn).setOnClickListener(new VerifyCodeClickListener(this, hintEt, code));

			// A fresh Handler is used here, so onDestroy's removeMessages on the field does not
			// cancel this 1000 ms delayed post.
			new Handler().postDelayed(new ShowKeyboardRunnable(this, hintEt), 1000);
		}
	}

	// 已登录时提交加入家庭请求
	void joinFamily(String code, String verifyCode) {
		// With no stored token, only a toast is shown and no request is sent.
		if (AppUtils.isEmpty(AppUtils.getToken(this))) {
			AppUtils.showToast(this, R.string.string_pleaseLogin);
		} else {
			// A new helper is made on each call, with this activity as listener, so the result
			// arrives in onSucceeded.
			requestHelper = new HttpRequestHelper(this, requestQueue, this);
			requestHelper.setProgressOptions("正在为您加入家庭组...", true);
			JSONObject params = RequestBuilder.buildInviteRequest(context, AppUtils.getToken(this), code, verifyCode);
			// The "AddFamily" tag must match the tag checked in onSucceeded, or the response is
			// ignored.
			requestHelper.requestNoTag("AddFamily", params, true);
		}
	}

	/**
	 * Only btnAsyncData is handled. The handler message goes out before the downloads are started,
	 * and each download is given this activity.
	 */
	public void AsyncData(View v) {
		switch (v.getId()) {
		case R.id.btnAsyncData:
			if (handler != null)
				handler.sendEmptyMessage(0);

			dataLoader = new DataSyncer(this);
			dataLoader.downloadFamilySceneControl(this);
			dataLoader.downloadFamilyControl(this);
			dataLoader.downloadFamilyUser(this);
			dataLoader.downloadFaceSlaveDevice(this);
			dataLoader.downloadFaceCustomDevice(this);
			dataLoader.downloadFaceCustomAC(this);
			dataLoader.downloadFaceCustomTV(this);
			dataLoader.downloadFaceCustomSTB(this);
			dataLoader.downloadFamilyScene(this);
			break;
		}
	}

	@Override
	public void onSucceeded(String TAG, ErrorTip errorTipModel) {
		// Responses that are not enabled, or that carry another tag, fall through with no change.
		if (errorTipModel.enabled && "AddFamily".equals(TAG)) {
			AppUtils.clearSession(context);
			// 加入家庭成功后，设置权限KEY
			DevicePrefs.setFacePermissionFlag(context, "1");
			// 修改该用户为普通用户
			UserDao.updateIsAdmin(context, false);

			// 保存原来的控制器mac
			String lastMasterCtrlMac = DevicePrefs.getMasterMacUpper(context);

			// 设置App为已加入主机状态
			UserDao.updateHasGroud(this, true);
			findViewById(R.id.perWarp).setVisibility(View.GONE);
			findViewById(R.id.succeedWarp).setVisibility(View.VISIBLE);
			TextView tipInfo = (TextView) findViewById(R.id.TxtInfo);
			// tipText is shown as the home name, while tipTitle is parsed below as JSON holding
			// "controlID" and "list".
			tipInfo.setText("您已成功加入\"" + errorTipModel.tipText + "\"的家！");

			JSONObject jsonHomeData = new JSONObject();
			try {
				// If parsing fails, the empty object stays. Both getString calls then throw and
				// are caught, leaving ControlId "" and the member list empty.
				jsonHomeData = new JSONObject(errorTipModel.tipTitle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String ControlId = "";
			try {
				ControlId = jsonHomeData.getString("controlID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty ControlId keeps the stored master MAC unchanged.
			if (!AppUtils.isEmpty(ControlId)) {
				// This overwrites the MAC that lastMasterCtrlMac read earlier, which is why that
				// read had to come first.
				DevicePrefs.setMasterMac(this, ControlId);
			}

			List<FamilyMemberModel> familyMemberModels = new ArrayList<FamilyMemberModel>();
			try {
				familyMemberModels = FamilyMemberModel.getList(jsonHomeData.getString("list"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The group table is replaced, not merged; after a parse failure it ends up empty.
			FamilyGroupDao.clearAll(this);
			FamilyGroupDao.saveAll(this, familyMemberModels);

			// 初始化UDP相关变量
			UdpAutoSwitchUtils utils = new UdpAutoSwitchUtils(this);
			// 检测是否是同一个主机，若不同，则出现弹出框
			if (!AppUtils.isEmpty(lastMasterCtrlMac) && !AppUtils.isEmpty(ControlId) && !lastMasterCtrlMac.equalsIgnoreCase(ControlId)) {
				// The dialog appears only when both MACs are non-empty and differ ignoring case,
				// so "AA:BB" against "aa:bb" shows nothing. Both callbacks share the same
				// UdpAutoSwitchUtils instance.
				MessageDialog.showTipWithCancel(this, R.string.kindlyReminder, R.string.string_changIfaceHostTip, R.string.string_keep, R.string.string_donotkeep, false,
						false, new FamilyClearDataCallback(this, utils), new FamilyDeviceListCallback(this, utils), null);
			}
		}
	}
}
