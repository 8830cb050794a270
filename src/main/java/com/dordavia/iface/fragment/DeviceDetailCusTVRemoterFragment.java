/*
 * Runs a custom TV remote screen whose keys either learn a key code from the master device or send
 * a stored code to it over a UdpSocketClient. onActivityCreated picks one of three modes from the
 * arguments. With no cusRemoteModel it is a new remote, where a click starts learning. With a
 * saved remote, a click sends the stored code and a long press offers relearning. With
 * isGetCmdOption, a click saves the key as a scene command. Learned codes live as a JSON object in
 * remoteModel.DeviceContent, keyed by getKeyName(). currentView is the shared state that
 * getKeyName, getKeyTitle and saveKeyCode read, so onClick or onLongClick must set it first.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.TitleBar;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.ShowCallback;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailCusTVRemoterFragment extends BaseFragment implements View.OnClickListener,
		View.OnLongClickListener, ShowCallback{
	
	//region -------------------------------------Declare----------------------------------------------------
	Fragment targetFragment;
	//给服务器发送数据
	UdpSocketClient sender;
	/**
	 * Filled from the application in onActivityCreated; no shown method sends a request through
	 * it.
	 */
	private com.android.volley.RequestQueue requestQueue;
	private BroadcastReceiver updateReceiver;
	private LayoutInflater inflater;
	public View rootView;
	private final String tag = "DeviceDetailCusTVRemoterFragment";
	private View currentView;
	private RemoterButton btnOk, btnDown, btnUp, btnLeft, btnRight, btnChDown, btnChUp, btnVolumeUp,
			btnVolumeDown;
	/**
	 * Last frame built, written by both onClick (send frame) and startLearn (learn frame).
	 */
	private byte[] commandBytes;
	MasterModel masterModel;
	private SceneCmdModel cmdModel;
	boolean isNewRemote;

	public CusRemoteModel remoteModel;
	boolean isLearning = false;
	/**
	 * True only while relearning a saved remote; it decides whether saveKeyCode also writes to the
	 * database.
	 */
	boolean shouldSync = false;
	private ArrayList items = new ArrayList();

	/**
	 * 按键码保存后置为true
	 **/
	boolean dataChanged = false;
	private FloatPopup popupKeypad;
	/**
	 * Four hex digits appended to the end of the learn frame in startLearn.
	 */
	private String defaultCode = "0000";

	/**
	 * Set from the arguments; in this mode a key press stores a scene command instead of sending
	 * or learning.
	 */
	private boolean isGetCmdOption = false;
	private boolean isCreateCmd = false;

	/**
	 * Messages posted to this handler are processed by CusTvMessageHandler, which holds this
	 * fragment.
	 */
	public Handler handler = new Handler(new CusTvMessageHandler(this));
	//endregion

	//region ---------------------------------------数据处理---------------------------

	/**
	 * 保存学习到的按键码
	 */
	void saveKeyCode(String code) {
		// Set before parsing, so it stays true even when the JSON fails or the key name is empty.
		dataChanged = true;
		try {
			JSONObject contentJSON;
			// A remote with no content yet gets every known key name with an empty code, so later
			// lookups find the key and return "" rather than failing.
			if (remoteModel.DeviceContent != null && !remoteModel.DeviceContent.equals("")) {
				contentJSON = new JSONObject(remoteModel.DeviceContent);
			} else {
				contentJSON = new JSONObject();
				contentJSON.put("电视/视频", "");
				contentJSON.put("power", "");
				contentJSON.put("节目交替", "");
				contentJSON.put("菜单", "");
				contentJSON.put("主页", "");
				contentJSON.put("0", "");
				contentJSON.put("1", "");
				contentJSON.put("2", "");
				contentJSON.put("3", "");
				contentJSON.put("4", "");
				contentJSON.put("5", "");
				contentJSON.put("6", "");
				contentJSON.put("7", "");
				contentJSON.put("8", "");
				contentJSON.put("9", "");
				contentJSON.put("静音", "");
				contentJSON.put("确认", "");
				contentJSON.put("上", "");
				contentJSON.put("下", "");
				contentJSON.put("左", "");
				contentJSON.put("右", "");
				contentJSON.put("频道+", "");
				contentJSON.put("频道-", "");
				contentJSON.put("音量+", "");
				contentJSON.put("音量-", "");
			}
			String keyName = getKeyName();
			// An empty name means currentView is the number-pad button or no key, and then nothing
			// is stored.
			if (!keyName.equals("")) {
				contentJSON.put(keyName, code);
				remoteModel.DeviceContent = contentJSON.toString();
				// For a new remote the code is kept only in memory; saveNewRemote later inserts
				// the whole model, content included.
				if (shouldSync) {
					CusRemoteDao.updateContent(mActivity, contentJSON.toString(), remoteModel.SlaveCode);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 保存新增的自定义遥控器
	 */
	void saveNewRemote() {
		remoteModel.UserID = AppUtils.getUserId(mActivity);
		remoteModel.ControlCode = DevicePrefs.getMasterMacUpper(mActivity);
		remoteModel.DeviceParentType = 1008;
		// 生成未被占用的从机编码
		do {
			// Draws codes until one is not already in the table, so each stored remote gets a
			// distinct SlaveCode.
			remoteModel.SlaveCode = AppUtils.createSlaveCode();
		} while (CusRemoteDao.existsBySlaveCode(mActivity, remoteModel.SlaveCode));
		CusRemoteDao.insert(mActivity, remoteModel);
		mListener.onPositionChanged(53, 1);
	}

	void openTargetFragment() {
		// The bundle set below replaces this one before the commit, so the target receives only
		// cusRemoteModel.
		targetFragment.setArguments(mArguments);
		android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		transaction.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("cusRemoteModel", remoteModel);
		targetFragment.setArguments(bundle);
		transaction.add(R.id.main_content, targetFragment);
		transaction.commit();
	}

	void openNfcActivity() {
		Intent intent = new Intent(mActivity, NFCActivity.class);
		intent.putExtra("create", true);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Resets the flag set in onLongClick so later clicks get past the guard in onClick; the false
	 * result signals that nothing was handled.
	 */
	boolean clearLongPressing() {
		isLongPressing = false;
		return false;
	}

	void startRelearn() {
		startLearn(true);
	}

	/**
	 * Gives the localized label for the long-pressed key, used in the relearn prompt. It has no
	 * case for ImageHome or tvNum_cus, so those yield "".
	 */
	final String getKeyTitle() {
		String buttonText = "";
		int keyId = -1;
		if(currentView != null){
			switch (currentView.getId()) {
				case R.id.tvMenu_cus:
					keyId = R.string.string_menu;
					break;
				case R.id.tvPower_cus:
					keyId = R.string.string_Power;
					break;
				case R.id.tvTvav_cus:
					keyId = R.string.string_tvav;
					break;
				case R.id.tvMute_cus:
					keyId = R.string.string_mute;
					break;
				case R.id.tvSwap_cus:
					keyId = R.string.string_swap;
					break;
				case R.id.tvBtnChUp_cus:
					keyId = R.string.string_ChUp;
					break;
				case R.id.tvBtnChDown_cus:
					keyId = R.string.string_ChDown;
					break;
				case R.id.tvBtnOk_cus:
					keyId = R.string.string_ok;
					break;
				case R.id.tvBtnRight_cus:
					keyId = R.string.string_dirright;
					break;
				case R.id.tvBtnUp_cus:
					keyId = R.string.string_dirUp;
					break;
				case R.id.tvBtnLeft_cus:
					keyId = R.string.string_dirleft;
					break;
				case R.id.tvBtnDown_cus:
					keyId = R.string.string_dirDown;
					break;
				case R.id.tvBtnVolumeUp_cus:
					keyId = R.string.string_VolumeUp;
					break;
				case R.id.tvBtnVolumeDown_cus:
					keyId = R.string.string_VolumeDown;
					break;
				case R.id.btnNum01:
					keyId = R.string.string_one;
					break;
				case R.id.btnNum02:
					keyId = R.string.string_two;
					break;
				case R.id.btnNum03:
					keyId = R.string.string_three;
					break;
				case R.id.btnNum04:
					keyId = R.string.string_four;
					break;
				case R.id.btnNum05:
					keyId = R.string.string_five;
					break;
				case R.id.btnNum06:
					keyId = R.string.string_six;
					break;
				case R.id.btnNum07:
					keyId = R.string.string_seven;
					break;
				case R.id.btnNum08:
					keyId = R.string.string_eight;
					break;
				case R.id.btnNum09:
					keyId = R.string.string_night;
					break;
				case R.id.btnNum00:
					keyId = R.string.string_zero;
					break;
			}
		}
		if(keyId != -1){
			buttonText = mActivity.getResources().getString(keyId);
		}
		return buttonText;
	}

	/**
	 * Maps the current key to its JSON key in DeviceContent. The same names are used when saving a
	 * learned code, when looking one up to send, and as a scene command's titleKey. Renaming one
	 * breaks codes already stored.
	 */
	final String getKeyName() {
		String buttonText = "";
		if(currentView != null){
			switch (currentView.getId()) {
				case R.id.ImageHome:
					buttonText = "主页";
					break;
				case R.id.tvMenu_cus:
					buttonText = "菜单";
					break;
				case R.id.tvPower_cus:
					buttonText = "power";
					break;
				case R.id.tvTvav_cus:
					buttonText = "电视/视频";
					break;
				case R.id.tvMute_cus:
					buttonText = "静音";
					break;
				case R.id.tvSwap_cus:
					buttonText = "节目交替";
					break;
				case R.id.tvBtnChUp_cus:
					buttonText = "频道+";
					break;
				case R.id.tvBtnChDown_cus:
					buttonText = "频道-";
					break;
				case R.id.tvBtnOk_cus:
					buttonText = "确认";
					break;
				case R.id.tvBtnRight_cus:
					buttonText = "右";
					break;
				case R.id.tvBtnUp_cus:
					buttonText = "上";
					break;
				case R.id.tvBtnLeft_cus:
					buttonText = "左";
					break;
				case R.id.tvBtnDown_cus:
					buttonText = "下";
					break;
				case R.id.tvBtnVolumeUp_cus:
					buttonText = "音量+";
					break;
				case R.id.tvBtnVolumeDown_cus:
					buttonText = "音量-";
					break;
				case R.id.btnNum01:
					buttonText = "1";
					break;
				case R.id.btnNum02:
					buttonText = "2";
					break;
				case R.id.btnNum03:
					buttonText = "3";
					break;
				case R.id.btnNum04:
					buttonText = "4";
					break;
				case R.id.btnNum05:
					buttonText = "5";
					break;
				case R.id.btnNum06:
					buttonText = "6";
					break;
				case R.id.btnNum07:
					buttonText = "7";
					break;
				case R.id.btnNum08:
					buttonText = "8";
					break;
				case R.id.btnNum09:
					buttonText = "9";
					break;
				case R.id.btnNum00:
					buttonText = "0";
					break;
			}
		}
		return buttonText;
	}

	//endregion

	//region ----------------------------------------Ui----------------------------------------

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_devicedetail_customer_tvremoter, container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onShown(FloatPopup popup, final View anchor,
			View popupView) {
		
		popupView.findViewById(R.id.btnNum00).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum01).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum02).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum03).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum04).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum05).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum06).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum07).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum08).setOnClickListener(this);
		popupView.findViewById(R.id.btnNum09).setOnClickListener(this);
		// Setting a null listener still makes these views clickable, so taps on the title and
		// bottom area are consumed without closing or acting.
		popupView.findViewById(R.id.txt_title).setOnClickListener(null);
		popupView.findViewById(R.id.bottpmwarp).setOnClickListener(null);
		
		// Re-learning by long press is offered only for saved remotes, and not while a scene
		// command is picked. A new remote learns on a plain click.
		if(!isGetCmdOption&&!isNewRemote){
			popupView.findViewById(R.id.btnNum00).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum01).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum02).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum03).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum04).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum05).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum06).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum07).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum08).setOnLongClickListener(this);
			popupView.findViewById(R.id.btnNum09).setOnLongClickListener(this);
		}
		
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();
		masterModel = DevicePrefs.getMasterDevice(mActivity);
		dataChanged = false;
		inflater = LayoutInflater.from(mActivity);

		try {
			// A failed cast is swallowed, leaving remoteModel as it was, which is null on first
			// creation, so the screen opens as a new remote.
			remoteModel = (CusRemoteModel) mArguments.get("cusRemoteModel");
		} catch (Exception e) {
		}

		// Missing flags read as false, so the default is a normal remote. cmdModel must be
		// supplied when isGetCmdOption is true, because onClick writes into it.
		isGetCmdOption = mArguments.getBoolean("isGetCmdOption");
		isCreateCmd = mArguments.getBoolean("isCreateCmd");
		cmdModel = (SceneCmdModel) mArguments.getSerializable("cmdModel");

		// 自定义遥控器界面的 新增或修改
		if (remoteModel == null) {
			remoteModel = new CusRemoteModel();
			remoteModel.DeviceName = "自定义电视机";
			isNewRemote = true;
		} else {
			isNewRemote = false;
		}

		btnOk = (RemoterButton) rootView.findViewById(R.id.tvBtnOk_cus);
		btnDown = (RemoterButton) rootView.findViewById(R.id.tvBtnDown_cus);
		btnUp = (RemoterButton) rootView.findViewById(R.id.tvBtnUp_cus);
		btnLeft = (RemoterButton) rootView.findViewById(R.id.tvBtnLeft_cus);
		btnRight = (RemoterButton) rootView.findViewById(R.id.tvBtnRight_cus);
		btnChDown = (RemoterButton) rootView.findViewById(R.id.tvBtnChDown_cus);
		btnChUp = (RemoterButton) rootView.findViewById(R.id.tvBtnChUp_cus);
		btnVolumeUp = (RemoterButton) rootView.findViewById(R.id.tvBtnVolumeUp_cus);
		btnVolumeDown = (RemoterButton) rootView.findViewById(R.id.tvBtnVolumeDown_cus);


		btnOk.bindTarget(btnOk, R.id.tvOk_cus);
		btnDown.bindTarget(btnDown, R.id.tvDown_cus);
		btnUp.bindTarget(btnUp, R.id.tvUp_cus);
		btnLeft.bindTarget(btnLeft, R.id.tvLeft_cus);
		btnRight.bindTarget(btnRight, R.id.tvRight_cus);
		btnChDown.bindTarget(btnChDown, R.id.tvChDown_cus);
		btnChUp.bindTarget(btnChUp, R.id.tvChUp_cus);
		btnVolumeUp.bindTarget(btnVolumeUp, R.id.tvVolumeUp_cus);
		btnVolumeDown.bindTarget(btnVolumeDown, R.id.tvVolumeDown_cus);

		btnOk.setOnClickListener(this);
		btnDown.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnChDown.setOnClickListener(this);
		btnChUp.setOnClickListener(this);
		btnVolumeUp.setOnClickListener(this);
		btnVolumeDown.setOnClickListener(this);

		rootView.findViewById(R.id.tvMenu_cus).setOnClickListener(this);
		rootView.findViewById(R.id.tvPower_cus).setOnClickListener(this);
		rootView.findViewById(R.id.tvTvav_cus).setOnClickListener(this);
		rootView.findViewById(R.id.tvNum_cus).setOnClickListener(this);
		rootView.findViewById(R.id.tvMute_cus).setOnClickListener(this);
		rootView.findViewById(R.id.tvSwap_cus).setOnClickListener(this);


		// 获取指令的场景下不让长按
		if (!isGetCmdOption) {
			// Long press means relearn, which only makes sense for a saved remote. A new remote
			// learns on a plain click instead.
			if (!isNewRemote) {
				btnOk.setOnLongClickListener(this);
				btnDown.setOnLongClickListener(this);
				btnUp.setOnLongClickListener(this);
				btnLeft.setOnLongClickListener(this);
				btnRight.setOnLongClickListener(this);
				btnChDown.setOnLongClickListener(this);
				btnChUp.setOnLongClickListener(this);
				btnVolumeUp.setOnLongClickListener(this);
				btnVolumeDown.setOnLongClickListener(this);

				rootView.findViewById(R.id.tvMenu_cus).setOnLongClickListener(this);
				rootView.findViewById(R.id.tvPower_cus).setOnLongClickListener(this);
				rootView.findViewById(R.id.tvTvav_cus).setOnLongClickListener(this);
				rootView.findViewById(R.id.tvMute_cus).setOnLongClickListener(this);
				rootView.findViewById(R.id.tvSwap_cus).setOnLongClickListener(this);

				LinearLayout ll_two = (LinearLayout) rootView.findViewById(R.id.ll_two);
				LinearLayout.LayoutParams ll_numlp = (LinearLayout.LayoutParams) ll_two.getLayoutParams();
				// Only saved remotes get the 30 dp top and bottom margins around ll_two.
				ll_numlp.setMargins(AppUtils.dip2px(mActivity, 0), AppUtils.dip2px(mActivity, 30), AppUtils.dip2px(mActivity, 0), AppUtils.dip2px(mActivity, 30));
				ll_two.setLayoutParams(ll_numlp);
			}
		}

		// 更多
		String buttonText = null;
		// The save action appears only for a new remote outside command picking. The more icon
		// appears only for a saved remote outside command picking; otherwise 0 is passed.
		if (!isGetCmdOption && isNewRemote) {
			buttonText = mActivity.getResources().getString(R.string.save);
		}
		TitleBar.showTitleBarSubtitle(mActivity, rootView, remoteModel.DeviceName, buttonText,
				!isGetCmdOption && !isNewRemote ? R.drawable.icon_titlebar_more : 0,
				new CusTvPopupClickListener(this));

		// 弹出的数字键盘
		popupKeypad = new FloatPopup(inflater, R.layout.popup_layout_stbnum,
				this, null);

		if (isNewRemote) {
			// 首次显示学习提示
			if (!AppUtils.getBooleanPref(mActivity, "firstCusStudyShowTip")) {
				// The tip appears after 300 ms if the preference has not been set yet.
				new Handler().postDelayed(new CusTvStudyTipRunnable(this), 300);
			}
		}
		else {
			// 第一次显示再次学习提示
			if (!AppUtils.getBooleanPref(mActivity, "firstCusUsingShowTip")) {
				new Handler().postDelayed(new CusTvRestudyTipRunnable(this), 300);
			}
		}

		// A socket client is created only if none exists. onDestroyView() releases, closes and clears it, so a
		// later onActivityCreated() makes a new one.
		if (sender == null) {
			sender = new UdpSocketClient();
			// The last argument is 4 when AppUtils.isRemote is true and -1 otherwise. Replies come
			// back through CusTvDataCallback, and the client runs on its own thread.
			sender.init(mActivity, AppUtils.getHost(mActivity),
					AppUtils.getPort(mActivity), AppUtils.isRemote(mActivity) ? 4 : -1);
			// 数据返回的监听
			sender.setOnDataListener(new CusTvDataCallback(this));
			new Thread(sender).start();
		}
		// 监听设备列表更新的广播
		updateReceiver = new CusTvMasterChangeReceiver(this);
		IntentFilter filter = new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST");
		// Registered here and unregistered in onDestroy(). These two calls must stay paired.
		mActivity.registerReceiver(updateReceiver, filter);

	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The client is released through AppUtils before being closed, and then set to null so the
		// next onActivityCreated makes a new one.
		if (sender != null) {
			AppUtils.releaseClient(mActivity, sender);
			sender.close();
			sender = null;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Null only if onActivityCreated never ran; otherwise it undoes the registration made
		// there.
		if (updateReceiver != null) {
			mActivity.unregisterReceiver(updateReceiver);
		}

	}

	//endregion

	boolean isLongPressing = false;

	@Override
	public void onClick(View v) {
		// A long press that is not consumed is still followed by a click on release; this flag
		// keeps that click from sending or learning.
		if (isLongPressing) {
			return;
		}
		if(AppUtils.isFastClick()){
			return;
		}
		// Must be set before getKeyName or saveKeyCode runs, since both read the key from
		// currentView.
		currentView = v;

		// A plain click is never a relearn; startLearn(false) below keeps this false.
		shouldSync = false;
		String keyCipherCode = null;
		switch (v.getId()) {
		case R.id.tvNum_cus:
			if (popupKeypad != null) {
				popupKeypad.show(mActivity, v, true);
			}
			break;

        default:
            String content = remoteModel.DeviceContent;
            JSONObject contentJSON = null;
            try {
                // With no content the empty object lacks the key, getString throws, and the code
                // becomes null. A saved remote then shows the "long press to relearn" toast.
                if(content == null || content.equals("")){
                    contentJSON = new JSONObject();
                }else{
                    contentJSON = new JSONObject(content);
                }
				keyCipherCode = contentJSON.getString(getKeyName());
            } catch (JSONException e) {
                keyCipherCode = null;
            }

			AppUtils.onKeyPressed(mActivity);

			// 获取指令
			if (isGetCmdOption) {
				// The scene command records which remote and key to use, tied to the current
				// master's MAC. The insert or update depends on isCreateCmd. The screen then
				// leaves without sending anything.
				cmdModel.mac = remoteModel.SlaveCode;
				cmdModel.name = remoteModel.DeviceName;
				cmdModel.Interval = 1000;
				cmdModel.masterID = DevicePrefs.getMasterMacUpper(mActivity);
				cmdModel.titleKey = getKeyName();
				if (isCreateCmd) {
					SceneCmdDao.insert(mActivity, cmdModel);
				} else {
					SceneCmdDao.update(mActivity, cmdModel);
				}
				if (popupKeypad != null) {
					popupKeypad.dismiss();
				}
				mListener.onPositionChanged(22, 1);
				return;
			}


			if (isNewRemote) {
				// 新增：点击按钮时
				// 还未学习，开始学习遥控器的按钮
				startLearn(false);
				return;
			} else {
				// Missing or empty codes are not sent; the user is told to relearn the key by long
				// press.
				if (AppUtils.isEmpty(keyCipherCode)) {
					AppUtils.showToast(mActivity, R.string.string_theKeynotData_longClickToRestudy);
					return;
				}
			}

			String slaveMiddleCode;
			// The middle field is always ten hex digits, or five bytes. An empty SlaveMiddleCode
			// gives "0000000000", and "A1B2C3D4" gives "01A1B2C3D4", which assumes a stored value
			// of eight hex digits.
			if (AppUtils.isEmpty(remoteModel.SlaveMiddleCode)) {
				slaveMiddleCode = "0000000000";
			} else {
				slaveMiddleCode = "01" + remoteModel.SlaveMiddleCode;
			}

			// 已学习，发送数据
			commandBytes = ByteUtils.concatBytes(new byte[] { -87 },
					ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac),
					ByteUtils.hexToBytes(slaveMiddleCode),
					ByteUtils.hexToBytes(keyCipherCode),
					new byte[]{17, 85});
			if (sender != null) {
				sender.send(ByteUtils.fillChecksum(commandBytes));
				new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(commandBytes)));
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(final View v) {
		// Returning false below leaves the press unconsumed, so this flag is what stops the
		// follow-up click; clearLongPressing resets it.
		isLongPressing = true;
		currentView = v;
		// 提示是否重新学习
		MessageDialog.showTipWithMessage(mActivity,
				mActivity.getResources().getString(R.string.string_isRestudy) +
						"【" + getKeyTitle() +
						"】" + mActivity.getResources().getString(R.string.string_key),
				new CusTvStudyDoneCallback(this), new CusTvDismissListener(this));
		return false;
	}

	/**
	 * 开始学习：新增时点击按钮，或确认再次学习时调用
	 *
	 * @param isRelearn 是否再次学习
	 */
	private void startLearn(boolean isRelearn) {
		// Only a relearn sets shouldSync, so saveKeyCode writes straight to the database only for
		// an existing remote.
		shouldSync = isRelearn;
		isLearning = true;
		// The flag and the loading dialog are set before the masterModel check, so they are in
		// place even when nothing is sent.
		LoadingDialog.showImage(mActivity, false, true, null);
		String masterDeviceId, middleCode;
		if (masterModel != null) {
			masterDeviceId = masterModel.mac;
			middleCode = "00000000";
			// The hex string is "A8", the master MAC, eight zeros and defaultCode. With a 12-digit
			// MAC that makes 26 hex digits, or 13 bytes, before appendChecksum.
			commandBytes = ByteUtils.hexToBytes(
					new StringBuilder().append("A8").append(masterDeviceId).append(middleCode).append(defaultCode).toString());
			if (sender != null) {
				new StringBuilder("发送DIY学习指令：").append(ByteUtils.bytesToHex(commandBytes));
				sender.send(ByteUtils.appendChecksum(commandBytes));
			}
		}
	}

}
