/*
 * Runs an air-conditioner remote screen in three cases: adding a new remoter for a brand, editing
 * a saved one, or trying a model picked in search. Power, mode, temperature, fan speed and
 * direction are held as small indexes. Each key press turns them into a command. buildCommandKey
 * picks a key string from keyList and splices it into the model's format string, and sendCommand
 * frames it and sends it through a UdpSocketClient. Keys come from a cached key file; if there is
 * none, an HTTP request is made, and onSucceeded writes the cache and sends. The sender lives from
 * onStart to onStop, and the two receivers from onActivityCreated to onDestroy.
 */
package com.dordavia.iface.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.IrCodeDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.iface.model._FormatsModel;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FileUtils;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;
import java.util.Locale;

public class DeviceDetailACRemoterFragment extends BaseFragment implements SuccessListener,View.OnClickListener{
	private final String tag = "DeviceDetailACRemoterFragment";
	private AnimationDrawable windAnimation;
	boolean isNewRemoter;
	/**
	 * Alpha for the mode row and info panel: dimAlpha while the unit is off or in a dimmed mode,
	 * fullAlpha otherwise.
	 */
	private final float dimAlpha = 0.38f, fullAlpha = 1.0f;
	/**
	 * Device type 1, passed to every IrCodeDao lookup, every key request and the search page's
	 * "deviceType" argument.
	 */
	private final int acDeviceType = 1;
	View rootView;
	RemoterModel remoter;
	private ImageView windDirectImage, windSpeedImage;
	private RadioGroup modeGroup;
	private TextView tempText;
	MasterModel masterModel;
	private RemoterButton upButton, downButton;
	/**
	 * Ranges kept by onClick: powerState 0 or 1, modeIndex 0-4, tempIndex 0-14 (shown as 16-30
	 * degrees), windSpeedIndex 0-3 and windDirectIndex 0-4. extraIndex is only reset to 0 and is
	 * read only by the 15000-key formula.
	 */
	private int powerState, modeIndex, tempIndex, windSpeedIndex, windDirectIndex, extraIndex;
	private int deviceType = -1;// 要添加的遥控器类型
	/**
	 * Index 0 is an AnimationDrawable, which refreshView and onClick start whenever windSpeedIndex
	 * is 0.
	 */
	private int[] windSpeedIcons = new int[] { R.drawable.anim_autowind, R.drawable.c_wind_speed_1, R.drawable.c_wind_speed_2, R.drawable.c_wind_speed_3 };
	private int[] windDirectIcons = new int[] { R.drawable.c_wind_direct_auto, R.drawable.c_wind_direct_up, R.drawable.c_wind_direct_center, R.drawable.c_wind_direct_down, R.drawable.c_wind_direct_all };
	/**
	 * Indexed by modeIndex, so its length of five matches the 0-4 mode cycle.
	 */
	private int[] modeButtonIds = new int[] { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4 };

	/**
	 * Model codes of the current brand, indexed by currentIndex (0-based), which buildTitle shows
	 * as 1-based.
	 */
	ArrayList codeList = new ArrayList();
	int currentIndex = 0;
	/**
	 * Key strings from a key file split on "|". buildCommandKey indexes into it and treats any
	 * index past the end as "no key".
	 */
	private ArrayList keyList = new ArrayList();
	private UdpSocketClient remoteSender;
	private byte[] sentData;
	private RequestQueue requestQueue;
	private HttpRequestHelper keyRequestTask;
	private _BrandsModel brandsModel;
	/**
	 * Set only when the arguments carry a model and a format but no remoter. Pre/Next then resend
	 * the same model, and Save inserts rather than updates.
	 */
	private boolean isSearchMode = false;
	/**
	 * Read only by the 14-key branch of buildCommandKey, which picks one key per button instead of
	 * one per full state.
	 */
	private String lastClickedId;
	private _ModelsModel modelsModel;
	private _FormatsModel formatModel;
	Fragment nextFragment;


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_devicedetail_acremoter, container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All HTTP key requests share the application's request queue.
		requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();
		// Without arguments, no remoter is built and initViews never runs; only the receivers
		// below are registered.
		if (mArguments != null) {
			masterModel = DevicePrefs.getMasterDevice(mActivity);
			// The sender is started before any branch below can call sendCommand.
			initSocketSender();


			remoter = (RemoterModel) mArguments.get("remoterModel");
			brandsModel = (_BrandsModel) mArguments.get("BrandsModel");
			modelsModel = (_ModelsModel) mArguments.get("_ModelsModel");
			formatModel = (_FormatsModel) mArguments.get("_FormatsModel");
			currentIndex = mArguments.getInt("currentIndex", 0);
			codeList = mArguments.getStringArrayList("mCodeList");
			// Bundle.getInt returns 0 for a missing key, so a missing "type" still passes the -1
			// test in the next line.
			deviceType = mArguments.getInt("type");
			// Three cases are chosen here: no remoter and no model (a new remoter for a brand), a
			// saved remoter, or a model and format from search with no remoter.
			if (remoter == null && deviceType != -1 && modelsModel == null) { // 添加新的遥控器
				remoter = new RemoterModel();// 给用户默认新增的遥控器设置编号
				// A fresh ID is drawn again until RemoterDao reports it unused, so the new remoter
				// never collides with a stored one.
				do {
					remoter.remoterID = AppUtils.generateRemoterId();
				} while (RemoterDao.hasRemoter(mActivity, remoter.remoterID));
				remoter.modeType = deviceType;
				isNewRemoter = true;
				String title = null;
				if (brandsModel != null) {
					remoter.name = brandsModel.brandname + "空调";
					// model_list is comma-separated. For example "A,B" appends two codes after any
					// codes already passed in "mCodeList".
					String[] modelCodes = brandsModel.model_list.split(",");
					if (codeList == null)
						codeList = new ArrayList();
					for (String code : modelCodes) {
						codeList.add(code);
					}

					// buildTitle dereferences brandsModel, so it is only called where a brand is
					// known.
					title = buildTitle();
					// Resets the state, loads the model at currentIndex and sends its default
					// state, or fetches its keys first.
					loadCurrentModel();
				} else {
					// With no brand there is no model list to browse, so the save area and bottom
					// bar are hidden.
					rootView.findViewById(R.id.remoterSave).setVisibility(View.GONE);
					rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
				}

				((TextView) rootView.findViewById(R.id.remoterInfo)).setText(brandsModel == null ? "" : brandsModel.brandname);
				initViews(title);
			} else if (remoter != null) {
				RelativeLayout mRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout1);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeLayout.getLayoutParams();
				// Sets a 30dp top margin that replaces the space of the hidden add/save controls.
				layoutParams.setMargins(AppUtils.dpToPx(mActivity, 0), AppUtils.dpToPx(mActivity, 30), AppUtils.dpToPx(mActivity, 0), AppUtils.dpToPx(mActivity, 0));
				mRelativeLayout.setLayoutParams(layoutParams);
				rootView.findViewById(R.id.view).setVisibility(View.GONE);
				rootView.findViewById(R.id.remoterSave).setVisibility(View.GONE);
				rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
				rootView.findViewById(R.id.btnSave).setVisibility(View.GONE);
				rootView.findViewById(R.id.remoterInfo).setVisibility(View.GONE);
				isNewRemoter = false;
				String title = remoter.name;
				// A saved remoter with a model code needs its model, its format and its keys;
				// without a code it only shows the panel and sends nothing.
				if (!TextUtils.isEmpty(remoter.m_code)) {
					modelsModel = IrCodeDao.queryModelByCode(mActivity, remoter.m_code, acDeviceType);
					formatModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id, acDeviceType);

					// Key files are cached under "KeyFile_1" + model id + "_" + key file name. The
					// same name is built in loadRemoterKeys, loadCurrentModel, btnSave and
					// onSucceeded.
					String formtedString = FileUtils.readTextFile(mActivity, "KeyFile_1" + modelsModel.id + "_" + modelsModel.m_keyfile);

					// No cache yet: onSucceeded stores the reply under that name, fills keyList
					// and sends.
					if (formtedString == null) {
						keyRequestTask = new HttpRequestHelper(mActivity, requestQueue, this);
						keyRequestTask.setProgressOptions("正在获取数据中...", true);
						// The request carries the master device's MAC in upper case.
						keyRequestTask.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, acDeviceType, DevicePrefs.getMasterDevice(mActivity).mac.toUpperCase(Locale.getDefault())), true);
						initViews(title);
					} else {
						String[] keys = formtedString.split("\\|");
						for (String key : keys) {
							keyList.add(key);
						}

						formatModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id, acDeviceType);
						((TextView) rootView.findViewById(R.id.remoterInfo)).setText(brandsModel == null ? "" : brandsModel.brandname);
						initViews(title);
					}
				} else {
					((TextView) rootView.findViewById(R.id.remoterInfo)).setText(brandsModel == null ? "" : brandsModel.brandname);
					initViews(title);
				}
			} else if (modelsModel != null && formatModel != null) {
				isSearchMode = true;
				remoter = new RemoterModel();// 给用户默认新增的遥控器设置编号
				do {
					remoter.remoterID = AppUtils.generateRemoterId();
				} while (RemoterDao.hasRemoter(mActivity, remoter.remoterID));
				remoter.modeType = deviceType;
				// For example, with m_search_string "Foo X1", an empty m_label and no brand, this
				// gives "Foo". A non-empty label is appended instead of the brand name.
				String brandName = modelsModel.m_search_string.split(" ")[0] + (AppUtils.isEmpty(modelsModel.m_label) ? brandsModel == null ? "" : brandsModel.brandname : modelsModel.m_label);
				remoter.name = brandName + "空调";
				remoter.m_code = modelsModel.m_code;
				String title = buildTitle();
				initViews(title);
				// Loads or fetches the model's keys and sends the default state once they are
				// present.
				loadRemoterKeys(modelsModel, formatModel);
			}
		}

		// Both receivers are registered on every call, even without arguments; onDestroy
		// unregisters whichever is set.
		updateReceiver = new AcMasterNameReceiver(this);
		mActivity.registerReceiver(updateReceiver, new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));
		selectReceiver = new AcModelChangeReceiver(this);
		mActivity.registerReceiver(selectReceiver, new IntentFilter("Action_SelectedTheSearchRomoter"));
	}



	/**
	 * Loads keys for the given model without resetting the state or touching remoter.m_code. It
	 * returns quietly if either argument is null.
	 */
	private void loadRemoterKeys(_ModelsModel model, _FormatsModel formatModel) {
		if (model == null || formatModel == null)
			return;
		((TextView) rootView.findViewById(R.id.remoterInfo)).setText(model.m_search_string.split(" ")[0] + (AppUtils.isEmpty(model.m_label) ? brandsModel == null ? "" : brandsModel.brandname : model.m_label));
		String formtedString = FileUtils.readTextFile(mActivity, "KeyFile_1" + model.id + "_" + model.m_keyfile);

		if (formtedString != null) {
			String[] keys = formtedString.split("\\|");
			// Cleared first so no key from a previous model is left behind if the new file is
			// shorter.
			keyList.clear();
			for (String key : keys) {
				keyList.add(key);
			}

			// With cached keys the current state is sent right away; otherwise the send waits for
			// onSucceeded.
			sendCommand(buildCommandKey());
		} else {
			keyRequestTask = new HttpRequestHelper(mActivity, requestQueue, this);
			keyRequestTask.setProgressOptions("正在获取数据中...", true);
			keyRequestTask.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(model.m_keyfile, acDeviceType, DevicePrefs.getMasterDevice(mActivity).mac.toUpperCase(Locale.getDefault())), true);
		}

	}

	/**
	 * Binds the controls, restores the state from remoter.currentStatus and redraws. Pre/Next call
	 * it again, which rebinds listeners and rereads the saved status, and the load that follows
	 * may reset it.
	 */
	private void initViews(String title) {
		// The right-hand title icon is search for a new remoter, none in search mode, and "more"
		// for a saved remoter.
		TitleBar.fillTitleBarText(mActivity, rootView, title, R.drawable.icon_titlebar_back, null, isNewRemoter ? R.drawable.icon_menu_search : (isSearchMode ? 0 : R.drawable.icon_titlebar_more), new AcOptionsClickListener(this));
		upButton = (RemoterButton) rootView.findViewById(R.id.cdBtnUp);
		downButton = (RemoterButton) rootView.findViewById(R.id.cdBtnDown);
		upButton.bindTarget(upButton, R.id.cdTempUp);
		downButton.bindTarget(downButton, R.id.cdTempDown);
		modeGroup = (RadioGroup) rootView.findViewById(R.id.cdModeUI);
		tempText = (TextView) rootView.findViewById(R.id.cdTempUI);
		windSpeedImage = (ImageView) rootView.findViewById(R.id.cdWindSpeedUI);
		windDirectImage = (ImageView) rootView.findViewById(R.id.cdWindDirectUI);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		rootView.findViewById(R.id.cdpower).setOnClickListener(this);
		rootView.findViewById(R.id.cdMode).setOnClickListener(this);
		rootView.findViewById(R.id.cdWindSpeed).setOnClickListener(this);
		rootView.findViewById(R.id.cdWindDirect).setOnClickListener(this);
		rootView.findViewById(R.id.cdPre).setOnClickListener(this);
		rootView.findViewById(R.id.cdNext).setOnClickListener(this);
		rootView.findViewById(R.id.btnSave).setOnClickListener(this);
		// An empty status means a remoter never saved or pressed, so the defaults from resetStatus
		// are used.
		if (AppUtils.isEmpty(remoter.currentStatus)) {
			resetStatus();
		} else {
			try {
				// btnSave writes five "◆"-joined fields, in the order power, mode, temp, direction,
				// speed. A key press (here and in the command picker) packs them as decimal digits,
				// unpacked here the same way. A parse error falls back to the defaults.
				String[] statusString = remoter.currentStatus.split("◆");
				// For example "910" unpacks to power 0, mode 1, temperature 9, direction 0 and
				// speed 0. Temperature takes the hundreds and thousands digits because it can
				// reach 14.
				if (statusString.length < 5) {
					int packed = Integer.parseInt(statusString[0]);
					statusString = new String[] { packed % 10 + "", packed % 100 / 10 + "", packed % 10000 / 100 + "",
							packed % 100000 / 10000 + "", packed / 100000 + "" };
				}
				// The fields are read in the order power, mode, temp, direction, speed.
				powerState = Integer.parseInt(statusString[0]);
				modeIndex = Integer.parseInt(statusString[1]);
				tempIndex = Integer.parseInt(statusString[2]);
				windDirectIndex = Integer.parseInt(statusString[3]);
				windSpeedIndex = Integer.parseInt(statusString[4]);

			} catch (Exception e) {
				resetStatus();
			}

		}
		refreshView();
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (remoteSender != null) {
			// The socket is released and the sender thread stopped here. It is recreated in
			// onStart.
			AppUtils.releaseSocket(mActivity, remoteSender);
			remoteSender.stop();
			remoteSender = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Recreates the sender released in onStop. Right after onActivityCreated the sender
		// already exists and this does nothing.
		if (mArguments != null) {
			initSocketSender();
		}
	}

	/**
	 * Creates a sender only when none exists, aimed at the configured remote IP and port. It
	 * passes 4 when TCP is enabled and -1 otherwise. Replies go to AcResponseHandler, and the
	 * client runs on its own thread.
	 */
	private void initSocketSender() {
		if (remoteSender == null) {
			remoteSender = new UdpSocketClient();
			remoteSender.setup(mActivity, AppUtils.getRemoteIp(mActivity), AppUtils.getRemotePort(mActivity), AppUtils.isTcpEnabled(mActivity) ? 4 : -1);
			remoteSender.setPacketListener(new AcResponseHandler(this));
			new Thread(remoteSender).start();
		}
	}

	/**
	 * Frame: 0xDF, the master MAC bytes, the relay field, the command hex bytes and 0x11 0x55,
	 * with the checksum then filled in by ByteUtils. A null command (no format, no key, or a
	 * splice error) sends nothing.
	 */
	private void sendCommand(String formtedString) {
		if (formtedString == null) {
			return;
		}
		// The relay field is "01" plus the relay MAC when the remoter has one, and a zero-filled
		// field otherwise.
		String ralayMac = AppUtils.isEmpty(remoter.ralayMac) ? "0000000000" : "01" + remoter.ralayMac;
		sentData = ByteUtils.concatBytes(new byte[] { (byte) 0xDF }, ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac), ByteUtils.hexToBytes(ralayMac),
				ByteUtils.hexToBytes(formtedString), new byte[] { 0x11, 0x55 });
		// After onStop clears the sender, commands are dropped until onStart creates a
		// new one.
		if (remoteSender != null) {
			remoteSender.send(ByteUtils.fillChecksum(sentData));
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setPowerView(int powerState) {
		switch (powerState) {
		case 0:
			// Callers pass the field itself, so this check is true whenever case 0 is reached from
			// them.
			if (this.powerState == 0) {
				modeGroup.setAlpha(fullAlpha);
				rootView.findViewById(R.id.infoPanel).setAlpha(fullAlpha);
			}
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			rootView.findViewById(R.id.cdWindSpeed).setEnabled(true);
			rootView.findViewById(R.id.cdWindDirect).setEnabled(true);
			rootView.findViewById(R.id.cdMode).setEnabled(true);
			// Turning on reapplies the mode's own dimming after the full-alpha restore.
			setModeView(modeIndex);// 根据开关状态和模式更新
			break;
		case 1:
			modeGroup.setAlpha(dimAlpha);
			rootView.findViewById(R.id.infoPanel).setAlpha(dimAlpha);
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			rootView.findViewById(R.id.cdWindSpeed).setEnabled(true);
			rootView.findViewById(R.id.cdWindDirect).setEnabled(true);
			rootView.findViewById(R.id.cdMode).setEnabled(true);
			// While off, the first fixed-speed icon is shown in place of the animation, but
			// windSpeedIndex is left unchanged.
			windSpeedImage.setImageResource(windSpeedIcons[1]);
			break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setModeView(int mode) { // 不同的模式置灰状态不同
		switch (mode) {
		case 0:
			rootView.findViewById(R.id.infoPanel).setAlpha(dimAlpha);
			break;
		case 1:
			if (powerState == 0) {
				rootView.findViewById(R.id.infoPanel).setAlpha(fullAlpha);
				tempText.setAlpha(fullAlpha);
				rootView.findViewById(R.id.cdTempUnitUI).setAlpha(fullAlpha);
			}
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			rootView.findViewById(R.id.cdWindSpeed).setEnabled(true);
			rootView.findViewById(R.id.cdWindDirect).setEnabled(true);
			return;
		case 2:
			if (powerState == 0) {
				rootView.findViewById(R.id.infoPanel).setAlpha(fullAlpha);
				tempText.setAlpha(fullAlpha);
				rootView.findViewById(R.id.cdTempUnitUI).setAlpha(fullAlpha);
			}
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			rootView.findViewById(R.id.cdWindSpeed).setEnabled(true);
			rootView.findViewById(R.id.cdWindDirect).setEnabled(true);
			return;
		case 3:
			if (powerState == 0) {
				rootView.findViewById(R.id.infoPanel).setAlpha(fullAlpha);
				tempText.setAlpha(fullAlpha);
				rootView.findViewById(R.id.cdTempUnitUI).setAlpha(fullAlpha);
			}
			rootView.findViewById(R.id.infoPanel).setAlpha(dimAlpha);
			break;
		case 4:
			if (powerState == 0) {
				rootView.findViewById(R.id.infoPanel).setAlpha(fullAlpha);
				rootView.findViewById(R.id.cdTempUnitUI).setAlpha(fullAlpha);
				tempText.setAlpha(fullAlpha);
			}
			break;

		default:
			return;
		}
		upButton.setEnabled(true);
		downButton.setEnabled(true);
		rootView.findViewById(R.id.cdWindSpeed).setEnabled(true);
		rootView.findViewById(R.id.cdWindDirect).setEnabled(true);
	}

	// 刷新标题并重新加载当前型号
	static void reloadCurrentModel(DeviceDetailACRemoterFragment fragment) {
		fragment.initViews(fragment.buildTitle());
		fragment.loadCurrentModel();
		fragment.refreshView();
	}

	// 打开型号搜索页面
	static void openCodeSearch(DeviceDetailACRemoterFragment fragment) {
		fragment.nextFragment.setArguments(fragment.mArguments);
		FragmentTransaction transaction = fragment.manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
		transaction.addToBackStack(null);
		// The search page receives the remoter, the current code list and device type 1. It is
		// added on the back stack over this fragment, so Back returns here.
		Bundle bundle = new Bundle();
		bundle.putSerializable("remoterModel", fragment.remoter);
		bundle.putSerializable("mCodeList", fragment.codeList);
		bundle.putInt("deviceType", fragment.acDeviceType);
		fragment.nextFragment.setArguments(bundle);
		transaction.add(R.id.main_content, fragment.nextFragment);
		transaction.commit();
	}

	/**
	 * Opens NFCActivity with the "create" extra set to true.
	 */
	static void openNfcCreate(DeviceDetailACRemoterFragment fragment) {
		Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
		intent.putExtra("create", true);
		fragment.mActivity.startActivity(intent);
		fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (updateReceiver != null) {
			mActivity.unregisterReceiver(updateReceiver);
		}
		if (selectReceiver != null) {
			mActivity.unregisterReceiver(selectReceiver);
		}
	}

	/**
	 * 这里的品牌索引currentIndex是在数字意义上显示的，范围是1-n；而在品牌model_list的索引是从0-n-1。
	 */
	final String buildTitle() {
		// For example currentIndex 2 of a brand with model_q 10 gives the brand name, the AC
		// string and "(3/10)".
		return brandsModel.brandname + mActivity.getResources().getString(R.string.string_AC) + "(" + (currentIndex + 1) + "/" + brandsModel.model_q + ")";
	}

	/**
	 * tempIndex 9 is shown as "26". Each index must be inside its array, or the lookups here
	 * throw.
	 */
	final void refreshView() {
		tempText.setText("" + (tempIndex + 16));
		modeGroup.check(modeButtonIds[modeIndex]);
		windSpeedImage.setImageResource(windSpeedIcons[windSpeedIndex]);
		windDirectImage.setImageResource(windDirectIcons[windDirectIndex]);
		// Speed 0 shows an animation, which must be started explicitly.
		if (windSpeedIndex == 0) {
			windAnimation = (AnimationDrawable) windSpeedImage.getDrawable();
			windAnimation.start();
		}
		// Power is applied before mode so the mode's dimming wins when the unit is on.
		setPowerView(powerState);
		setModeView(modeIndex);
	}

	/**
	 * Defaults: on, mode 1, temperature index 9 (25 degrees), and the first speed and direction
	 * entries.
	 */
	private void resetStatus() {
		powerState = 0;
		modeIndex = 1;
		tempIndex = 9;
		windSpeedIndex = 0;
		windDirectIndex = 0;
		extraIndex = 0;
	}

	/**
	 * Loads the model at codeList[currentIndex] and records its code on the remoter. It expects
	 * IrCodeDao to find both the model and its format, then sends with cached keys or requests
	 * them.
	 */
	final void loadCurrentModel() {
		resetStatus();
		modelsModel = IrCodeDao.queryModelByCode(mActivity, (String) codeList.get(currentIndex), acDeviceType);
		formatModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id, acDeviceType);

		remoter.m_code = (String) codeList.get(currentIndex);
		((TextView) rootView.findViewById(R.id.remoterInfo)).setText(modelsModel.m_search_string.split(" ")[0] + (AppUtils.isEmpty(modelsModel.m_label) ? brandsModel == null ? "" : brandsModel.brandname : modelsModel.m_label));
		String formtedString = FileUtils.readTextFile(mActivity, "KeyFile_1" + modelsModel.id + "_" + modelsModel.m_keyfile);
		if (formtedString != null) {
			String[] keys = formtedString.split("\\|");
			keyList.clear();
			for (String key : keys) {
				keyList.add(key);
			}

			sendCommand(buildCommandKey());
		} else {
			keyRequestTask = new HttpRequestHelper(mActivity, requestQueue, this);
			keyRequestTask.setProgressOptions("正在获取数据中...", true);
			keyRequestTask.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, acDeviceType, DevicePrefs.getMasterDevice(mActivity).mac.toUpperCase(Locale.getDefault())), true);
		}

	}

	/**
	 * Builds the command hex for the current state. It returns null when there is no format, no
	 * key for the state, or a splice error.
	 */
	private String buildCommandKey() {
		if (formatModel == null)
			return null;
		LoadingDialog.dismissAll();
		int kIndex = 0;
		String c3sKey = "";
		// 15000 keys cover 2 power x 5 mode x 15 temperature x 4 speed x 5 direction x 5 extra,
		// each weight being the product of the counts after it. The defaults give 1500 + 900 + 1 =
		// 2401; the +1 skips key 0.
		if (modelsModel.m_key_squency == 15000) {
			kIndex = powerState * 7500 + modeIndex * 1500 +
					tempIndex * 100 + windSpeedIndex * 25 + windDirectIndex * 5 +
					extraIndex + 1;
			c3sKey = keyList.size() > kIndex ? (String) keyList.get(kIndex) : "";
		} else if (modelsModel.m_key_squency == 3000) {
			kIndex = powerState * 1500 + modeIndex * 300 +
					tempIndex * 20 + windSpeedIndex * 5 +
					windDirectIndex + 1;
			c3sKey = keyList.size() > kIndex ? (String) keyList.get(kIndex) : "";
		} else if (modelsModel.m_key_squency == 14) {
			if ("cdpower".equals(lastClickedId)) {
				kIndex = 0;
			} else {
				if ("cdMode".equals(lastClickedId)) {
					kIndex = 1 + modeIndex;
				} else if ("cdBtnUp".equals(lastClickedId)) {
					kIndex = 6;
				} else if ("cdBtnDown".equals(lastClickedId)) {
					kIndex = 7;
				} else if ("cdWindSpeed".equals(lastClickedId)) {
					kIndex = 8 + windSpeedIndex;
				} else if ("cdWindDirect".equals(lastClickedId)) {
					kIndex = 12 + (windDirectIndex == 0 ? 1 : 0);
				} else {
					kIndex = 0;
				}
			}

			c3sKey = keyList.size() > kIndex ? (String) keyList.get(kIndex) : "";
		}
		// Any other key count leaves the key empty, and so does an index past the end of keyList;
		// an empty key returns null, so nothing is sent.
		c3sKey = c3sKey.replace(",", "");
		if (c3sKey.length() == 0)
			return null;
		String formatString = null;
		try {
			formatString = formatModel.format_string.replace(",", "");
			// c3rv is a "|"-separated list of "start-length" byte ranges in the format string.
			// Each range is filled with the next chunk of the key, consumed front to back.
			String[] newReplace = formatModel.c3rv.split("\\|");
			if (AppUtils.isEmpty(formatModel.c3rv) || "0-0|".equals(formatModel.c3rv))
				return formatString;
			for (int i = 0; i < newReplace.length; i++) {
				String c3rvItem = newReplace[i];
				if (c3rvItem.contains("-")) {
					int sIndex = Integer.parseInt(c3rvItem.split("-")[0]);
					int sLength = Integer.parseInt(c3rvItem.split("-")[1]);
					// For example "3-2" with key "AABB" writes "AABB" over hex characters 6 to 9
					// of the format. The last chunk is kept when the key has nothing left after
					// it.
					String replaceString = c3sKey.substring(0, sLength * 2);
					if (c3sKey.length() > sLength * 2) {
						c3sKey = c3sKey.substring(sLength * 2);
					}
					formatString = formatString.substring(0, sIndex * 2) + replaceString + formatString.substring((sIndex + sLength) * 2);
				} else {
					// An item without "-" ends splicing and returns what has been built so far.
					return formatString;// 以防给定的替换值有问题。
				}
			}

		} catch (Exception e) {
			// A key too short for a range makes substring throw, and the command becomes null.
			formatString = null;
		}

		return formatString;
	}

	@Override
	public void onClick(View v) {
		// Clicks within 200 ms of the previous one are ignored.
		if (AppUtils.isFastClick(200)) {
			return;
		}
		switch (v.getId()) {
		case R.id.cdpower:
			AppUtils.playClickSound(mActivity);
			lastClickedId = "cdpower";
			if (powerState == 0) {
				powerState = 1;
			} else {
				powerState = 0;
			}
			setPowerView(powerState);
			break;
		case R.id.cdMode:
			AppUtils.playClickSound(mActivity);
			lastClickedId = "cdMode";
			// Mode cycles 0 to 4 and wraps to 0.
			if (++modeIndex > 4) {
				modeIndex = 0;
			}
			modeGroup.check(modeButtonIds[modeIndex]);
			setModeView(modeIndex);
			break;
		case R.id.cdWindSpeed:
			AppUtils.playClickSound(mActivity);
			lastClickedId = "cdWindSpeed";
			if (++windSpeedIndex > 3) {
				windSpeedIndex = 0;
			}
			windSpeedImage.setImageResource(windSpeedIcons[windSpeedIndex]);
			if (windSpeedIndex == 0) {
				if (windAnimation == null)
					windAnimation = (AnimationDrawable) windSpeedImage.getDrawable();
				windAnimation.start();
			} else {
				if (windAnimation != null && windAnimation.isRunning()) {
					windAnimation.stop();
					windAnimation = null;
				}
			}
			// In mode 0 the speed change is shown but neither stored nor sent. Direction below
			// follows the same rule.
			if (modeIndex == 0)
				return;
			break;
		case R.id.cdWindDirect:
			AppUtils.playClickSound(mActivity);
			lastClickedId = "cdWindDirect";
			if (++windDirectIndex > 4) {
				windDirectIndex = 0;
			}
			windDirectImage.setImageResource(windDirectIcons[windDirectIndex]);
			if (modeIndex == 0)
				return;
			break;
		case R.id.cdBtnUp:
			AppUtils.playClickSound(mActivity);
			lastClickedId = "cdBtnUp";
			// Temperature is clamped to 0-14 (16-30 degrees) and is not sent in modes 0 and 3.
			if (++tempIndex > 14) {
				tempIndex = 14;
			}
			tempText.setText("" + (tempIndex + 16));
			if (modeIndex == 0 || modeIndex == 3)
				return;
			break;
		case R.id.cdBtnDown:
			AppUtils.playClickSound(mActivity);
			lastClickedId = "cdBtnDown";
			if (--tempIndex < 0) {
				tempIndex = 0;
			}
			tempText.setText("" + (tempIndex + 16));
			if (modeIndex == 0 || modeIndex == 3)
				return;
			break;
		// Pre and Next both dereference brandsModel. At either end a toast is shown, and the click
		// stops there unless the brand has a single model, in which case that model is reloaded.
		case R.id.cdPre:
			currentIndex--;
			if (currentIndex < 0) {
				currentIndex = 0;
				AppUtils.showToast(mActivity, R.string.string_istheFirst);
				if (brandsModel.model_q > 1)
					return;
			}

			initViews(buildTitle());
			// Search mode resends with the current model's keys. Otherwise the model at the new
			// index is loaded, which resets the state.
			if (isSearchMode) {
				loadRemoterKeys(modelsModel, formatModel);
			} else {
				loadCurrentModel();
				refreshView();
			}

			return;

		case R.id.cdNext:
			currentIndex++;
			// For example, with model_q 5 and currentIndex 4, Next gives 5, which is clamped back
			// to 4.
			if (currentIndex > brandsModel.model_q - 1) {
				currentIndex = brandsModel.model_q - 1;
				AppUtils.showToast(mActivity, R.string.string_havenomore);
				if (brandsModel.model_q > 1)
					return;
			}
			initViews(buildTitle());
			if (isSearchMode) {
				loadRemoterKeys(modelsModel, formatModel);
			} else {
				loadCurrentModel();
				refreshView();
			}
			return;
		case R.id.btnSave:

			// Saving is refused until the model's key file is cached, so a stored remoter can
			// always send.
			if (modelsModel != null) {
				String formtedString = FileUtils.readTextFile(mActivity, "KeyFile_1" + modelsModel.id + "_" + modelsModel.m_keyfile);
				if (formtedString == null) {
					AppUtils.showToast(mActivity, R.string.string_hadnoremoterData_retry);
					return;
				}
			}

			rootView.findViewById(R.id.remoterSave).setVisibility(View.GONE);
			rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnSave).setVisibility(View.GONE);
			rootView.findViewById(R.id.remoterInfo).setVisibility(View.GONE);
			remoter.lastTime = AppUtils.getCurrentTime();
			// Only remoters of mode type 1 or 102 get the "◆"-joined status on save.
			if (remoter.modeType == 1 || remoter.modeType == 102) {
				remoter.currentStatus = powerState + "◆" + modeIndex + "◆" + tempIndex + "◆" + windDirectIndex + "◆" + windSpeedIndex;
			}

			// New and search remoters are inserted with the master MAC, and saved ones are
			// updated. The remoter and its slaver record are written together in both cases.
			if (isNewRemoter || isSearchMode) {
				remoter.masterID = DevicePrefs.getMasterDevice(mActivity).mac;
				RemoterDao.insertRemoter(mActivity, remoter);
				SlaverDao.insertSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
			} else {
				RemoterDao.updateRemoter(mActivity, remoter);
				SlaverDao.updateSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
			}

			mListener.onPositionChanged(53, 1);
			return;
		default:
			break;
		}

		// Other keys are neither stored nor sent while powerState is 1.
		if (v.getId() == R.id.cdpower) {// 关机也需要发
		} else {
			if (powerState == 1) {
				return;
			}
		}

		// Packed as decimal digits, the form the command picker also writes; initViews reads both
		// forms. Example: power 0, mode 1, temp 9, direction 0, speed 0 gives "910".
		remoter.currentStatus = powerState + modeIndex * 10 + tempIndex * 100 + windDirectIndex * 10000 + windSpeedIndex * 100000 + "";
		if (!isNewRemoter || !isSearchMode) {
			RemoterDao.updateRemoter(mActivity, remoter);
		}
		// A remoter without a model code only stores its status.
		if (!TextUtils.isEmpty(remoter.m_code)) {
			sendCommand(buildCommandKey());
		}
	}

	Handler handler = new Handler(new AcMessageHandler(this));
	/**
	 * Registered in onActivityCreated and unregistered in onDestroy.
	 */
	private BroadcastReceiver updateReceiver, selectReceiver;

	@Override
	public void onSucceeded(String requestId, ErrorTip tip) {
		LoadingDialog.dismissAll();
		LoadingDialog.dismissAll();
		// After the fragment has lost its activity, the reply is dropped once the dialogs are
		// closed.
		if (mActivity == null)
			return;
		if (tip.enabled && !AppUtils.isEmpty(tip.tipTitle)) {
			if ("QueryKeysWithKeyFile".equals(requestId)) {
				// The cache is named after whatever modelsModel holds when the reply arrives.
				String keyFileName = "KeyFile_1" + modelsModel.id + "_" + modelsModel.m_keyfile;
				boolean writeResult = FileUtils.writeTextFile(mActivity, keyFileName, tip.tipTitle);
				// When the cache cannot be written, the keys are not used and nothing is sent.
				if (!writeResult) {
					String errString = mActivity.getResources().getString(R.string.string_write_file_err);
					AppUtils.showErrorToast(mActivity, errString);
					return;
				}
				String[] keys = tip.tipTitle.split("\\|");
				keyList.clear();
				for (String key : keys) {
					keyList.add(key);
				}
				sendCommand(buildCommandKey());
			}
		} else {
			tip.showTip(mActivity);
		}
	}
}
