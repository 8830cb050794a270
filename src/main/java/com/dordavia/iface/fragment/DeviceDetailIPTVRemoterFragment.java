/*
 * Drives an IPTV set-top-box remote screen, turning each button press into a UDP packet sent to
 * the master device. Keys from the brand's code table are built by splicing a key string, from a
 * cached or downloaded key file, into the model's format string and sent with header 0xDF. Four
 * learnable keys (TV power, AV/TV, volume up and down) instead use codes stored in the remoter's
 * currentStatus JSON and go out with header 0xA9. onActivityCreated reads the arguments and either
 * creates a new remoter, walking codeList through loadCodeData, or reloads a saved one. Key
 * downloads come back through onSucceeded, which caches the file and sends; in scene-command mode
 * a press records the key into a SceneCmdModel instead.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.IrCodeDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SceneCmdModel;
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
import com.dordavia.util.FloatPopup;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailIPTVRemoterFragment extends BaseFragment
		implements View.OnClickListener, View.OnLongClickListener, SuccessListener {
	private final String TAG = DeviceDetailIPTVRemoterFragment.class
			.getSimpleName();
	private _BrandsModel brandsModel;
	private _FormatsModel formatsModel;
	_ModelsModel modelsModel;
	/**
	 * Hex key strings parsed from the model's key file by splitting on "|", in key order; entry
	 * keyIndex - 1 is the key for the pressed button.
	 */
	private ArrayList keyList = new ArrayList();
	private int deviceType = -1;
	/**
	 * Position in codeList of the model code being tried; loadCodeData always reads
	 * codeList.get(codeIndex), so it must stay within codeList's size.
	 */
	int codeIndex = 0;
	/**
	 * Candidate model codes for a new remoter, filled by splitting the brand's model_list on
	 * commas; it is also handed to the code list screen as "mCodeList".
	 */
	ArrayList codeList = new ArrayList();

	/**
	 * Device type used in every IrCodeDao query, key request and key file name, so the cache file
	 * is named "KeyFile_7" followed by the model id, "_" and the key file name.
	 */
	private final int DEVICE_TYPE = 7;
	View clickedView;

	/**
	 * One-based index into keyList chosen by the last press of a table-driven button; it starts at
	 * 1, so a send before any press uses the first key.
	 */
	private int keyIndex = 1;
	private SceneCmdModel sceneCmd;

	private RemoterButton okButton;
	private RemoterButton downButton;
	private RemoterButton upButton;
	private RemoterButton leftButton;
	private RemoterButton rightButton;
	private RemoterButton volumeUpButton;
	private RemoterButton volumeDownButton;
	/**
	 * Appended after the master MAC and eight zero digits in the 0xA8 study packets.
	 */
	String defaultCode = "0000";

	private final String menuPanelTag = "MenuPanel";

	private com.android.volley.RequestQueue requestQueue;
	private HttpRequestHelper keyQueryRequest;
	UdpSocketClient irSender;
	/**
	 * Last packet built, kept without its checksum; the checksum is appended only at send time.
	 */
	byte[] sendData;
	/**
	 * True when the screen was opened to pick a key for a scene command; a press then saves
	 * sceneCmd instead of sending, and the title bar shows neither Save nor More.
	 */
	private boolean isGetCmdOption = false;
	private boolean isCreateCmd = false;
	boolean isNewRemoter;

	Fragment codeListFragment;
	View rootView;

	/**
	 * Requires brandsModel to be set; it only runs when a brand argument was given.
	 */
	final String getBrandTitle() {

		return brandsModel.brandname
				+ mActivity.getResources().getString(R.string.string_IPTV);

	}

	public DeviceDetailIPTVRemoterFragment() {

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.rootView = inflater.inflate(
				R.layout.fragment_devicedetail_iptv_remoter, container, false);
		this.rootView.setOnTouchListener(this);
		return this.rootView;
	}

	private LayoutInflater inflater;
	private BroadcastReceiver deviceListReceiver;
	private FloatPopup loadingTask;
	private FloatPopup secondaryLoadingTask;
	MasterModel masterModel;
	private BroadcastReceiver remoterSelectReceiver;

	/**
	 * Chooses the right-hand title bar action: a Save text for a new remoter, a More icon for a
	 * saved one, and nothing in scene-command mode, where both conditions fail.
	 */
	private void setTitleBar(String brandTitle) {

		int moreBackgroundId = 0;
		String rightText = null;
		if (!isGetCmdOption && isNewRemoter) rightText = mActivity.getResources().getString(R.string.save);
		if (!isGetCmdOption && !isNewRemoter) moreBackgroundId = R.drawable.icon_titlebar_more;
		
		
		TitleBar.showTitleBarSubtitle(mActivity, rootView, brandTitle, rightText,
				
				moreBackgroundId, new IptvEditClickListener(this));

	}

	/**
	 * Setting isCodeSending makes getCurrentKey use key 13 (keyList entry 12) instead of the
	 * pressed key, so loadCodeData sends that key for the current codeIndex; the next onClick
	 * clears the flag.
	 */
	static void testCurrentCode(DeviceDetailIPTVRemoterFragment fragment) {
		fragment.isCodeSending = true;
		fragment.setTitleBar(fragment.getBrandTitle());
		fragment.loadCodeData();
	}

	static void saveRemoter(DeviceDetailIPTVRemoterFragment fragment) {
		// Saving is refused only when a model is chosen but its key file is not cached yet; with
		// no model chosen the check is skipped and the remoter is saved as is.
		if (fragment.modelsModel != null && FileUtils.readTextFile(fragment.mActivity,
				"KeyFile_7" + fragment.modelsModel.id + "_" + fragment.modelsModel.m_keyfile) == null) {
			AppUtils.showToast(fragment.mActivity, R.string.string_hadnoremoterData_retry);
		} else {
			fragment.remoterModel.lastTime = AppUtils.currentTime();
			if (fragment.isNewRemoter) {
				// Only a new remoter is tied to the current master device's MAC; an existing one
				// keeps its masterID.
				fragment.remoterModel.masterID = DevicePrefs.getMasterDevice(fragment.mActivity).mac;
				RemoterDao.insertRemoter(fragment.mActivity, fragment.remoterModel);
				// Each remoter is mirrored as a slaver record, so the remoter and slaver tables
				// are inserted or updated together.
				SlaverDao.insertSlaver(fragment.mActivity, SlaverModel.Remoter2Slave(fragment.mActivity, fragment.remoterModel));
			} else {
				RemoterDao.updateRemoter(fragment.mActivity, fragment.remoterModel);
				SlaverDao.updateSlaver(fragment.mActivity, SlaverModel.Remoter2Slave(fragment.mActivity, fragment.remoterModel));
			}
			fragment.mListener.onPositionChanged(53, 1);
		}
	}

	static void showCodeListFragment(DeviceDetailIPTVRemoterFragment fragment) {
		// This first set of arguments is replaced by the bundle set further down, so the code list
		// screen receives only remoterModel, mCodeList and deviceType.
		fragment.codeListFragment.setArguments(fragment.mArguments);
		android.support.v4.app.FragmentTransaction transaction = fragment.manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		// Adding to the back stack lets Back return to this remote, with the reverse animations
		// given above.
		transaction.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("remoterModel", fragment.remoterModel);
		bundle.putSerializable("mCodeList", fragment.codeList);
		bundle.putInt("deviceType", fragment.DEVICE_TYPE);
		fragment.codeListFragment.setArguments(bundle);
		transaction.add(R.id.main_content, fragment.codeListFragment);
		transaction.commit();
	}

	static void openNfcActivity(DeviceDetailIPTVRemoterFragment fragment) {
		Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
		intent.putExtra("create", true);
		fragment.mActivity.startActivity(intent);
		fragment.mActivity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	static void startDiyStudy(DeviceDetailIPTVRemoterFragment fragment) {
		// Unlike startRestudy, this marks both isDiyStudy and isLearn. Nothing is sent when there
		// is no master device or no socket, but the loading dialog is still shown.
		fragment.isDiyStudy = true;
		fragment.isLearn = true;
		LoadingDialog.showWithCallback(fragment.mActivity, false, true, null);
		if (fragment.masterModel != null) {
			String code = fragment.masterModel.mac + "00000000";
			// Packet is hex "A8", the master MAC, eight zero digits and defaultCode, converted to
			// bytes; appendChecksum adds the checksum at send time.
			fragment.sendData = ByteUtils.hexToBytes("A8" + code + fragment.defaultCode);
			if (fragment.irSender != null) {
				String s = "发送DIY学习指令："
						+ ByteUtils.bytesToHex(fragment.sendData);
				fragment.irSender.send(ByteUtils.appendChecksum(fragment.sendData));
			}
		}
	}

	static void startRestudy(DeviceDetailIPTVRemoterFragment fragment) {
		// Sends the same 0xA8 study packet as startDiyStudy, but only raises isRestudy.
		fragment.isRestudy = true;
		LoadingDialog.showWithCallback(fragment.mActivity, false, true, null);
		if (fragment.masterModel != null) {
			String code = fragment.masterModel.mac + "00000000";
			fragment.sendData = ByteUtils.hexToBytes("A8" + code + fragment.defaultCode);
			if (fragment.irSender != null) {
				String s = "发送DIY学习指令："
						+ ByteUtils.bytesToHex(fragment.sendData);
				fragment.irSender.send(ByteUtils.appendChecksum(fragment.sendData));
			}
		}
	}

	/**
	 * Maps the clicked learnable key to its localized name; any other view, or no clicked view,
	 * gives an empty string.
	 */
	static String getStudyKeyTitle(DeviceDetailIPTVRemoterFragment fragment) {
		String title = "";
		int titleId;
		if (fragment.clickedView != null) {
			switch (fragment.clickedView.getId()) {
			case R.id.iv_iptv_on_off:
				titleId = R.string.string_IPTV_Power;
				break;
			case R.id.iv_iptv_av_tv:
				titleId = R.string.string_TV_Power;
				break;
			case R.id.tvBtnVolumeUp_stb:
				titleId = R.string.string_IPTV_plus;
				break;
			case R.id.tvBtnVolumeDown_stb:
				titleId = R.string.string_IPTV_subtract;
				break;
			default:
				titleId = -1;
				break;
			}
		} else {
			titleId = -1;
		}
		return titleId != -1 ? fragment.mActivity.getResources().getString(titleId) : title;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 获得下载队列（volley）
		requestQueue = ((MyApplication) mActivity.getApplication())
				.getRequestQueue();
		this.inflater = LayoutInflater.from(mActivity);
		// Each arrow, OK and volume button is bound to a second view id in the layout.
		final RemoterButton tvBtnOk_stb = (RemoterButton) rootView.findViewById(R.id.tvBtnOk_stb);

		final RemoterButton tvDown_stb = (RemoterButton) rootView.findViewById(R.id.tvBtnDown_stb);
		final RemoterButton tvUp_stb = (RemoterButton)rootView.findViewById(R.id.tvBtnUp_stb);
		final RemoterButton tvLeft_stb = (RemoterButton)rootView.findViewById(R.id.tvBtnLeft_stb);
		final RemoterButton tvRight_stb = (RemoterButton)rootView.findViewById(R.id.tvBtnRight_stb);
		
		tvBtnOk_stb.bindTarget(tvBtnOk_stb, R.id.tvOk_stb);
		tvDown_stb.bindTarget(tvDown_stb, R.id.tvDown_stb);
		tvUp_stb.bindTarget(tvUp_stb, R.id.tvUp_stb);
		tvLeft_stb.bindTarget(tvLeft_stb, R.id.tvLeft_stb);
		tvRight_stb.bindTarget(tvRight_stb, R.id.tvRight_stb);

		this.okButton = tvBtnOk_stb;
		this.downButton = tvDown_stb;
		
		this.upButton = tvUp_stb;
		this.leftButton = tvLeft_stb;
		this.rightButton = tvRight_stb;

		RemoterButton btnVolumeUp_stb = (RemoterButton)rootView.findViewById(R.id.tvBtnVolumeUp_stb);
		RemoterButton btnVolumeDown_stb = (RemoterButton)rootView.findViewById(R.id.tvBtnVolumeDown_stb);
		btnVolumeUp_stb.bindTarget(btnVolumeUp_stb, R.id.tvVolumeUp_stb);
		btnVolumeDown_stb.bindTarget(btnVolumeDown_stb, R.id.tvVolumeDown_stb);
		
		this.volumeUpButton = btnVolumeUp_stb;
		this.volumeDownButton = btnVolumeDown_stb;

		okButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		volumeUpButton.setOnClickListener(this);
		volumeDownButton.setOnClickListener(this);

		rootView.findViewById(R.id.iv_iptv_power).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_home).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_on_off).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_menu).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_back).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_av_tv).setOnClickListener(this);
		
		// Only the four learnable keys react to long presses, which offer to study them again.
		rootView.findViewById(R.id.iv_iptv_av_tv).setOnLongClickListener(this);
		rootView.findViewById(R.id.iv_iptv_on_off).setOnLongClickListener(this);
		volumeUpButton.setOnLongClickListener(this);
		// Master device and socket are set up before the arguments are read, because loadCodeData
		// below may send right away.
		volumeDownButton.setOnLongClickListener(this);

		if (mArguments != null) {
			masterModel = DevicePrefs.getMasterDevice(mActivity);
			initIrSender();
			this.remoterModel = (RemoterModel) mArguments.get("remoterModel");
			this.brandsModel = (_BrandsModel) mArguments.get("BrandsModel");
			this.deviceType = mArguments.getInt("type");

			this.isGetCmdOption = mArguments.getBoolean("isGetCmdOption");
			this.isCreateCmd = mArguments.getBoolean("isCreateCmd");
			this.sceneCmd = (SceneCmdModel) mArguments.getSerializable("cmdModel");
			String titleText = null;
			// A null remoterModel together with a device type means a new remoter; a saved remoter
			// arrives as remoterModel.
			if (this.remoterModel == null && this.deviceType != -1) {
				this.remoterModel = new RemoterModel();
				// Keeps drawing random ids until one is not in the remoter table, so a new remoter
				// never reuses an id.
				do {

					this.remoterModel.remoterID = AppUtils.generateRemoterId();

				} while (RemoterDao.hasRemoter(mActivity, remoterModel.remoterID));
				this.remoterModel.modeType = deviceType;
				this.isNewRemoter = true;
				if (this.brandsModel != null) {
					// The stored name uses a fixed "IPTV" suffix, while the title shown uses the
					// localized suffix from getBrandTitle.
					titleText = brandsModel.brandname + "IPTV";
					this.remoterModel.name = titleText;
					titleText = this.getBrandTitle();
					String[] partArray = brandsModel.model_list.split(",");

					for (String part2 : partArray) {
						this.codeList.add(part2);
					}

					// Tries the first candidate code at once: this loads its keys and sends key 1,
					// or starts a download when the key file is not cached.
					loadCodeData();

				}
			} else if (this.remoterModel != null) {
				isNewRemoter = false;
				titleText = remoterModel.name;
				if (!TextUtils.isEmpty(remoterModel.m_code)) {
					// A saved remoter's code is expected to resolve to a model here; modelsModel
					// is used straight away without a null check.
					modelsModel = IrCodeDao.queryModelByCode(mActivity, remoterModel.m_code, DEVICE_TYPE);
					formatsModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id, DEVICE_TYPE);
					String keyFileName = "KeyFile_" + DEVICE_TYPE + modelsModel.id + "_"
							+ modelsModel.m_keyfile;
					String keyCodes = FileUtils.readTextFile(mActivity, keyFileName);
					if (keyCodes == null) {

						keyQueryRequest = new HttpRequestHelper(mActivity, requestQueue, this);
						keyQueryRequest.setProgressOptions("正在获取数据中...", true);

						// When the key file is not cached it is downloaded; onSucceeded then saves
						// it, fills keyList and sends the current key.
						keyQueryRequest.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, DEVICE_TYPE, DevicePrefs.getMasterDevice(mActivity).mac), true);

					} else {
						String[] codeStrings = keyCodes.split("\\|");
						for (String code_str : codeStrings) {
							keyList.add(code_str);
						}

						// Repeats the format query already done above, with the same arguments.
						formatsModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id,
								DEVICE_TYPE);

					}

				}

			}

			this.setTitleBar(titleText);
		}

		// Both receivers are unregistered in onDestroy.
		this.deviceListReceiver = new IptvRemoterReceiver(this);
		mActivity.registerReceiver(this.deviceListReceiver,
				new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));

		this.remoterSelectReceiver = new IptvModelReceiver(this);
		mActivity.registerReceiver(this.remoterSelectReceiver,
				new IntentFilter("Action_SelectedTheSearchRomoter"));

		// Has no effect when the socket was already created above, because initIrSender only
		// builds one while irSender is null.
		initIrSender();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		// The socket is stopped and released with the view; initIrSender creates a new one when
		// the view is built again.
		if (irSender != null) {
			AppUtils.stopSocket(mActivity, irSender);
			irSender.close();
			irSender = null;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (deviceListReceiver != null)
			mActivity.unregisterReceiver(deviceListReceiver);
		if (this.remoterSelectReceiver != null)
			mActivity.unregisterReceiver(this.remoterSelectReceiver);

	}

	@Override
	public void onClick(View v) {
		// Ignores presses within 200 ms of the last one and the click Android still delivers after
		// a long press, which onLongClick marks with isLongPressing.
		if (mActivity == null || AppUtils.isFastClick(200) || isLongPressing)
			return;
		clickedView = v;
		// Any normal press ends code-test mode, so getCurrentKey goes back to the pressed button's
		// key.
		isCodeSending = false;
		switch (v.getId()) {
		// Each table-driven button selects its fixed one-based position in keyList, for example
		// Home uses 8 and therefore keyList entry 7.
		case R.id.iv_iptv_power:
			keyIndex = 1;
			break;
		case R.id.iv_iptv_home:
			keyIndex = 8;
			break;
		case R.id.iv_iptv_menu:
			keyIndex = 7;
			break;
		case R.id.iv_iptv_back:
			keyIndex = 9;
			break;
		case R.id.tvBtnOk_stb:
			keyIndex = 6;
			break;
		case R.id.tvBtnDown_stb:
			keyIndex = 3;
			break;
		case R.id.tvBtnUp_stb:
			keyIndex = 2;
			break;
		case R.id.tvBtnLeft_stb:
			keyIndex = 4;
			break;
		case R.id.tvBtnRight_stb:
			keyIndex = 5;
			break;
		// These keys do not use the code table; their learned codes are looked up in currentStatus
		// by the name from getIptvKeyName.
		case R.id.iv_iptv_on_off:
		case R.id.iv_iptv_av_tv:
		case R.id.tvBtnVolumeUp_stb:
		case R.id.tvBtnVolumeDown_stb:
			String iptvCode = "";
			try {
				// Empty or invalid currentStatus, or a missing key name, leaves iptvCode empty,
				// which leads to the study prompt instead of a send.
				JSONObject jsonObj = AppUtils.isEmpty(remoterModel.currentStatus)
						? new JSONObject() : new JSONObject(remoterModel.currentStatus);
				iptvCode = jsonObj.getString(getIptvKeyName());
			} catch (JSONException e) {
			}
			if (AppUtils.isEmpty(iptvCode)) {
				MessageDialog.showSingTip(mActivity, R.string.kindlyReminder,
						R.string.string_insert_studycanUse_tip, R.string.string_study_later, R.string.string_iwanttostudy, false, new IptvStudyStartCallback(this),
						(DialogInterface.OnDismissListener) null);
				return;
			}

			AppUtils.playKeyFeedback(mActivity);
			if (!AppUtils.isEmpty(iptvCode)) {
				String sendCode = "";
				// Without a relay MAC the route field is ten zero digits; otherwise it is "01"
				// followed by the relay MAC.
				if (AppUtils.isEmpty(this.remoterModel.ralayMac))
					sendCode = "0000000000";
				else
					sendCode = "01" + this.remoterModel.ralayMac;
				// The byte -87 is 0xA9, the header for learned codes. The packet continues with
				// the master MAC, the route field, the learned code and the trailer bytes 0x11
				// 0x55, and appendChecksum adds the checksum when it is sent.
				this.sendData = ByteUtils.concatBytes(new byte[] { -87 },
						ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac),
						ByteUtils.hexToBytes(sendCode), ByteUtils.hexToBytes(iptvCode), new byte[] { 0x11, 0x55 });

				if (this.irSender != null) {

					this.irSender.send(ByteUtils.appendChecksum(this.sendData));

					String s = "发送数据内容："
							+ ByteUtils.bytesToHex(ByteUtils.appendChecksum(this.sendData));

				}
			}
			// Learned-code keys stop here, so they never reach the scene-command or code-table
			// paths below.
			return;

		default:
			break;
		}

		AppUtils.playKeyFeedback(mActivity);
		if (this.isGetCmdOption) {
			// In scene-command mode a press stores which remoter and which key (named by keyIndex)
			// the command uses, with a 1000 interval, instead of sending anything.
			this.sceneCmd.mac = this.remoterModel.remoterID;
			this.sceneCmd.name = this.remoterModel.name;
			this.sceneCmd.Interval = 1000;
			this.sceneCmd.masterID = DevicePrefs.getMasterMacUpper(mActivity);
			this.sceneCmd.titleKey = RemoterModel.getIPTVKeyNameByTag(mActivity, keyIndex);
			if (this.isCreateCmd)
				SceneCmdDao.insert(mActivity, this.sceneCmd);
			else
				SceneCmdDao.update(mActivity, this.sceneCmd);

			if (this.secondaryLoadingTask != null)
				this.secondaryLoadingTask.dismiss();
			if (this.loadingTask != null)
				this.loadingTask.dismiss();

			mListener.onPositionChanged(22, 1);
		} else if (!TextUtils.isEmpty(this.remoterModel.m_code)) {
			String keyCode = this.buildKeyCode();
			sendCommand(keyCode);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		this.isLongPressing = true;
		clickedView = v;
		MessageDialog.showTipWithMessage(mActivity,
				mActivity.getResources().getString(R.string.string_restudyPower),
				new IptvRefreshCallback(this), new IptvDialogDismissListener(this));
		// Returning false lets Android still deliver the click when the finger lifts; the
		// isLongPressing flag set above makes onClick ignore it.
		return false;
	}

	private String getCurrentKey() {
		String key = "";
		try {
			// Test mode always uses key 13. An index outside keyList, or an empty list, is caught
			// and gives an empty key, so buildKeyCode returns null and nothing is sent.
			int keyIndex = isCodeSending ? 13 : this.keyIndex;
			key = (String) this.keyList.get(keyIndex - 1);
		} catch (Exception e) {
		}
		return key;

	}

	@Override
	public void onSucceeded(String operationTag, ErrorTip errorTip) {

		// dismissAll is called twice in a row here.
		LoadingDialog.dismissAll();
		LoadingDialog.dismissAll();
		if (mActivity != null) {
			// A successful key query carries the key file's text in tipTitle; a disabled tip or an
			// empty title shows the tip to the user instead.
			if (errorTip.enabled && !AppUtils.isEmpty(errorTip.tipTitle)) {
				if ("QueryKeysWithKeyFile".equals(operationTag)) {
					// Same file name that loadCodeData and saveRemoter read, so a file written
					// here is found on later loads and lets saving pass its check.
					String keyFileName = "KeyFile_" + DEVICE_TYPE + modelsModel.id + "_"
							+ modelsModel.m_keyfile;
					boolean fileSaveResult = FileUtils
							.writeTextFile(mActivity, keyFileName, errorTip.tipTitle);
					if (!fileSaveResult) {
						mActivity.getResources()
								.getString(R.string.string_write_file_err);
						AppUtils.showMessage(mActivity, mActivity.getResources().getString(R.string.string_write_file_err));
					} else {
						String[] codeStrings = errorTip.tipTitle.split("\\|");
						// Replaces any keys from an earlier model before parsing the new file, so
						// the indexes line up with the new model.
						keyList.clear();
						for (String code_str : codeStrings) {
							keyList.add(code_str);
						}
						sendCommand(buildKeyCode());

					}
				}

			} else
				errorTip.showTip(mActivity);
		}

	}

	final void loadCodeData() {
		// Sets modelsModel and formatsModel from the current candidate code and records that code
		// on the remoter, so a later save stores the code that was last tried.
		modelsModel = IrCodeDao.queryModelByCode(mActivity, (String) codeList.get(codeIndex), DEVICE_TYPE);
		formatsModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id, DEVICE_TYPE);

		this.remoterModel.m_code = (String) codeList.get(codeIndex);

		String str = "iptv品牌:" + modelsModel.m_search_string + ",keyfile:"
				+ modelsModel.m_keyfile + ",code:" + modelsModel.m_code
				+ ",key_squency:" + modelsModel.m_key_squency + ",format_id:"
				+ modelsModel.m_format_id;
		String keyFileName = "KeyFile_" + DEVICE_TYPE + modelsModel.id + "_"
				+ modelsModel.m_keyfile;
		String keyCodes = FileUtils.readTextFile(mActivity, keyFileName);
		// A cached key file is used right away; otherwise the same download as in
		// onActivityCreated is started, and the keys are sent from onSucceeded.
		if (keyCodes != null) {
			String[] codeStrings = keyCodes.split("\\|");
			keyList.clear();
			for (String code_str : codeStrings) {
				keyList.add(code_str);
			}
			String keyCode = this.buildKeyCode();
			sendCommand(keyCode);

		} else {

			keyQueryRequest = new HttpRequestHelper(mActivity, requestQueue, this);
			keyQueryRequest.setProgressOptions("正在获取数据中...", true);

			keyQueryRequest.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, DEVICE_TYPE, DevicePrefs.getMasterDevice(mActivity).mac), true);

		}
	}

	boolean isLearn = false;
	boolean isDiyStudy = false;
	boolean isLongPressing = false;
	boolean isCodeSending = false;
	boolean isRestudy = false;
	RemoterModel remoterModel;
	private final String numPanelTag = "NumPanel";

	private void initIrSender() {
		if (this.irSender == null) {
			irSender = new UdpSocketClient();
			// The last argument is 4 when the app is in remote mode and -1 otherwise. The client
			// runs on its own thread, and replies go to IptvPacketListener.
			this.irSender.init(mActivity, AppUtils.getHost(mActivity), AppUtils.getPort(mActivity), AppUtils.isRemote(mActivity) ? 4 : -1);

			this.irSender.setListener(new IptvPacketListener(this));
			new Thread(this.irSender).start();
		}
	}

	Handler handler = new Handler(new IptvRemoterMessageHandler(this));

	/**
	 * Returns null, so nothing is sent, when no format is loaded, the key is empty, or the key is
	 * too short for a c3rv slot.
	 */
	private String buildKeyCode() {
		if (formatsModel == null)
			return null;
		LoadingDialog.dismissAll();
		String formatString = formatsModel.format_string;
		String currentKey = getCurrentKey();
		// Commas are removed from the key and the format string so both become plain hex digits,
		// two per byte.
		currentKey = currentKey.replace(",", "");
		if (currentKey.length() == 0) {
			return null;
		}
		formatString = formatString.replace(",", "");
		String log = "==c3sKey==:" + currentKey + "\n==formatString==:"
				+ formatString;
		String[] c3rvStrings = formatsModel.c3rv.split("\\|");
		String code_str = "";
		// With no c3rv layout, or the layout "0-0|", the key itself is sent without any format
		// string.
		if (AppUtils.isEmpty(formatsModel.c3rv) || "0-0|".equals(formatsModel.c3rv)) {
			return currentKey;
		}

		// each c3rv element is "offset-length" in bytes, filled from the front of the key
		for (int i = 0; i < c3rvStrings.length; i++) {
			String element = c3rvStrings[i];

			if (element.contains("-")) {
				int beginIndex = Integer.parseInt(element.split("-")[0]);
				int byteSize = Integer.parseInt(element.split("-")[1]);
				// Example: format "AABBCCDD", c3rv "1-2|", key "1234". The slot needs 4 digits;
				// "1234" is taken and placed at digit 2, which gives "AA" + "1234" + "DD" =
				// "AA1234DD".
				if (byteSize * 2 > currentKey.length()) {
					log = "c3sKey长度小于" + byteSize * 2 + ",组合数据失败，将不发送数据！";
					return null;
				}
				code_str = currentKey.substring(0, byteSize * 2);
				// Digits are removed from the key only while more remain; when exactly byteSize
				// bytes are left, the key stays as it is for the next element.
				if (currentKey.length() > byteSize * 2)
					currentKey = currentKey.substring(byteSize * 2);
				formatString = formatString.substring(0, beginIndex * 2) + code_str
						+ formatString.substring((byteSize + beginIndex) * 2);
			} else {
				// An element without "-" ends the splicing and returns the format string as filled
				// so far.
				return formatString;
			}

		}

		return formatString;

	}

	private void sendCommand(String keyCode) {
		if (keyCode == null)
			return;
		String sendCode = "";

		if (AppUtils.isEmpty(this.remoterModel.ralayMac))
			sendCode = "0000000000";
		else
			sendCode = "01" + this.remoterModel.ralayMac;

		// Packet is 0xDF, the master MAC, the route field (ten zero digits, or "01" plus the relay
		// MAC), the built key code and the trailer 0x11 0x55; the checksum is appended when it is
		// sent.
		sendData = ByteUtils.concatBytes(new byte[] { (byte) 0xDF },
				ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac),
				ByteUtils.hexToBytes(sendCode), ByteUtils.hexToBytes(keyCode),
				new byte[] { 0x11, 0x55 });

		if (irSender != null) {
			irSender.send(ByteUtils.appendChecksum(sendData));

			String s = "发送数据内容："
					+ ByteUtils.bytesToHex(ByteUtils.appendChecksum(sendData));
		}
	}

	/**
	 * Gives the fixed JSON key under which each learnable button's code is stored in
	 * currentStatus; any other view gives "", so the lookup in onClick fails and the study prompt
	 * is shown.
	 */
	final String getIptvKeyName() {
		String keyName = "";
		if (clickedView != null) {
			switch (clickedView.getId()) {
			case R.id.iv_iptv_on_off:
				keyName = "电视机电源";
				break;
			case R.id.iv_iptv_av_tv:
				keyName = "AV/TV";
				break;
			case R.id.tvBtnVolumeUp_stb:
				keyName = "音量+";
				break;
			case R.id.tvBtnVolumeDown_stb:
				keyName = "音量-";
				break;
			}
		}
		return keyName;
	}

}
