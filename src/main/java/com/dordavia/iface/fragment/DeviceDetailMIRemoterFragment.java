/*
 * Drives a remote-control screen for one of two box brands, chosen by the MiFlag (1) or LeTvFlag
 * (2) arguments, and turns button presses into UDP packets for the master device. Setup either
 * builds a new RemoterModel with an unused generated ID or reuses one passed in the arguments. It
 * then loads the IR model and format through IrCodeDao and reads the pipe-separated key list from
 * a cached file, or fetches it over HTTP and handles the reply in onSucceeded. A click picks a
 * 1-based key index; buildKeyString and blendKeys splice that key into the format string, and
 * sendKeyCommand frames it with the master MAC and a relay field. In command-picking mode a click
 * stores a SceneCmdModel instead of sending anything. The static helpers take the fragment as a
 * parameter and act on its fields, such as remoterModel, keyList, sender and mListener.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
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
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米盒子快捷遥控器控制界面
 * 
 */
public class DeviceDetailMIRemoterFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener, SuccessListener {
	private final String tag = "DeviceDetailIPTVRemoterFragment";
	View rootView;
	private RemoterButton btnOk, btnDown, btnUp, btnLeft, btnRight,
			btnVolumeUp, btnVolumeDown;

	MasterModel master;
	/**
	 * Stays -1 when no type argument is given; a new remoter is built only when type is not -1 and
	 * no remoterModel was passed.
	 */
	private int type = -1;

	private RequestQueue requestQueue;
	private HttpRequestHelper queryTask;
	Handler handler = new Handler(new MIRemoterMessageHandler(this));
	/**
	 * Passed to every IrCodeDao query and key request; the cache file prefix "KeyFile_7" is
	 * written out separately and must be kept in step with it.
	 */
	private final int deviceType = 7;
	/**
	 * 1-based key number as listed in the onClick comment; getCurrentKey subtracts 1 to index
	 * keyList.
	 */
	private int keyIndex = 1;
	/**
	 * Brand selectors read from the arguments: miFlag == 1 or leTvFlag == 2. miFlag is checked
	 * first everywhere, so it wins if both are set.
	 */
	int miFlag;
	int leTvFlag;

	RemoterModel remoterModel;
	private _BrandsModel brandsModel;
	private SceneCmdModel sceneCmd;
	boolean isNewRemoter;
	private boolean getCmdOption = false;// 是否是获取命令码（用于动作选择命令）状态
	private boolean createCmd = false;// 是否是创建命令（用于动作选择命令）状态
	Fragment nextFragment;
	
	/**
	 * Created and started at most once by initSender, and cleared in onDestroyView so it can be
	 * rebuilt.
	 */
	UdpSocketClient sender;
	/**
	 * Holds the last packet without its checksum; appendChecksum is applied only when it is sent.
	 */
	byte[] sendData;
	private BroadcastReceiver updateReceiver;
	private BroadcastReceiver selectReceiver;
	/**
	 * When true, getCurrentKey reads the 13th key of keyList instead of the one for keyIndex.
	 */
	boolean useAltKey = false;
	/**
	 * While true, onClick ignores every press, so a long press does not also fire a normal click.
	 */
	boolean isLongPressing = false;

	private View currentView;

	/**
	 * 在此设置标题栏状态
	 * 
	 * @param titleStr
	 *            标题
	 */
	private void setupTitleBar(String titleStr) {
		// The "save" text is shown only for a new remoter outside command-picking mode, and the
		// "more" icon only for an existing remoter outside that mode.
		TitleBar.showTitleBarSubtitle(mActivity, rootView, titleStr,
				getCmdOption || (!isNewRemoter) ? null : mActivity
						.getResources().getString(R.string.save),
				getCmdOption || isNewRemoter ? 0
						: R.drawable.icon_titlebar_more, new MiEditClickListener(this));
	}

	/**
	 * Hex suffix appended to the DIY learning packet built in startDiyLearning.
	 */
	String diyCode = "0000";
	/**
	 * Selects which entry of codeList loadModelAndKeys tests. codeList holds the comma-split model
	 * codes from brandsModel.model_list.
	 */
	int codeIndex = 0;
	ArrayList codeList = new ArrayList();

	/**
	 * Fills an empty brandname from the flags and writes it back into brandsModel, so later calls
	 * return the stored name.
	 */
	final String getBrandName() {
		if (AppUtils.isEmpty(brandsModel.brandname)) {
			if (miFlag == 1) {
				brandsModel.brandname = "小米盒子";
			} else if (leTvFlag == 2) {
				brandsModel.brandname = "乐视TV";
			}
		}
		return brandsModel.brandname;
	}

	_ModelsModel model;
	private _FormatsModel formatModel;

	/**
	 * 按当前型号码加载型号、格式和按键数据，本地没有按键文件时联网获取
	 */
	final void loadModelAndKeys() {
		// codeList must hold an entry at codeIndex. The model found there supplies the format id
		// and key file name.
		model = IrCodeDao.queryModelByCode(mActivity, (String) codeList
				.get(codeIndex), deviceType);
		formatModel = IrCodeDao.queryFormat(mActivity, model.m_format_id,
				deviceType);

		// Keeps the remoter's code in line with the model being tested, so a save stores the code
		// that was last tried.
		remoterModel.m_code = (String) codeList.get(codeIndex);

		new StringBuilder("iptv品牌:").append(model.m_search_string).append(
				",keyfile:").append(model.m_keyfile).append(",code:").append(
				model.m_code).append(",key_squency:").append(
				model.m_key_squency).append(",format_id:").append(
				model.m_format_id);
		// Cache name is prefix + model id + "_" + keyfile; for example id 12 and keyfile "k1" give
		// "KeyFile_712_k1". onSucceeded and saveRemoter build the same name, so all three must
		// match.
		String filePath = "KeyFile_7" + model.id + "_" + model.m_keyfile;
		String fileStr;
		fileStr = FileUtils.readTextFile(mActivity, filePath);
		if (fileStr != null) {
			// The file holds keys separated by "|" and their order defines the keyIndex mapping.
			// The list is cleared so that a reload replaces the old keys rather than adding to
			// them.
			String[] keys = fileStr.split("\\|");
			keyList.clear();
			for (String key : keys) {
				keyList.add(key);
			}
			// Sends the current key at once so the user can check whether this model works.
			sendKeyCommand(buildKeyString());
		} else {
			/* 联网获取 */
			queryTask = new HttpRequestHelper(mActivity, requestQueue, this);
			queryTask.setProgressOptions("正在获取数据中...", true);
			queryTask.requestNoTag("QueryKeysWithKeyFile",
					RequestBuilder.buildKeyRequest(model.m_keyfile, deviceType,
							DevicePrefs.getMasterDevice(mActivity).mac),true);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.fragment_devicedetail_iptv_remoter, container, false);

		rootView.setOnTouchListener(this);
		return rootView;
	}

	private ArrayList keyList = new ArrayList();

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		requestQueue = ((MyApplication) mActivity.getApplication())
				.getRequestQueue();

		miFlag = mArguments.getInt("MiFlag");
		leTvFlag = mArguments.getInt("LeTvFlag");
		// 初始化响应按键
		btnOk = (RemoterButton) rootView
				.findViewById(R.id.tvBtnOk_stb);
		btnDown = (RemoterButton) rootView
				.findViewById(R.id.tvBtnDown_stb);
		btnUp = (RemoterButton) rootView
				.findViewById(R.id.tvBtnUp_stb);
		btnLeft = (RemoterButton) rootView
				.findViewById(R.id.tvBtnLeft_stb);
		btnRight = (RemoterButton) rootView
				.findViewById(R.id.tvBtnRight_stb);
		// Links each button to its label view by id.
		btnOk.bindTarget(btnOk, R.id.tvOk_stb);
		btnDown.bindTarget(btnDown, R.id.tvDown_stb);
		btnUp.bindTarget(btnUp, R.id.tvUp_stb);
		btnLeft.bindTarget(btnLeft, R.id.tvLeft_stb);
		btnRight.bindTarget(btnRight, R.id.tvRight_stb);

		btnVolumeUp = (RemoterButton) rootView
				.findViewById(R.id.tvBtnVolumeUp_stb);
		btnVolumeDown = (RemoterButton) rootView
				.findViewById(R.id.tvBtnVolumeDown_stb);
		btnVolumeUp.bindTarget(btnVolumeUp, R.id.tvVolumeUp_stb);
		btnVolumeDown.bindTarget(btnVolumeDown, R.id.tvVolumeDown_stb);
		// 设置监听
		btnOk.setOnClickListener(this);
		btnDown.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		btnVolumeUp.setOnClickListener(this);
		btnVolumeDown.setOnClickListener(this);

		rootView.findViewById(R.id.iv_iptv_power).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_home).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_on_off).setOnClickListener(this);

		rootView.findViewById(R.id.iv_iptv_menu).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_back).setOnClickListener(this);
		rootView.findViewById(R.id.iv_iptv_av_tv).setOnClickListener(this);

		// Only the four keys that use learned codes (TV power, AV/TV, volume up and volume down)
		// offer relearning on a long press.
		rootView.findViewById(R.id.iv_iptv_av_tv).setOnLongClickListener(this);
		rootView.findViewById(R.id.iv_iptv_on_off).setOnLongClickListener(this);

		btnVolumeUp.setOnLongClickListener(this);
		btnVolumeDown.setOnLongClickListener(this);

		if (mArguments != null) {
			master = DevicePrefs.getMasterDevice(mActivity);
			// initSender runs again at the end of this method; that second call does nothing while
			// sender is set.
			initSender();

			String brandStr = null;
			remoterModel = (RemoterModel) mArguments.get("remoterModel");
			brandsModel = (_BrandsModel) mArguments.get("BrandsModel");
			type = mArguments.getInt("type");
			getCmdOption = mArguments.getBoolean("isGetCmdOption");
			createCmd = mArguments.getBoolean("isCreateCmd");
			sceneCmd = (SceneCmdModel) mArguments.getSerializable("cmdModel");
			if (remoterModel == null && type != -1) {

				remoterModel = new RemoterModel();
				brandsModel = new _BrandsModel();
				brandsModel.model_q = 1;
				remoterModel.dataPath = "";
				remoterModel.md5 = "";
				remoterModel.currentStatus = "";
				remoterModel.DataMark = 1;
				brandsModel.SortLetters2 = "";

				remoterModel.remoterID = AppUtils.generateRemoterId();
				if (miFlag == 1) {
					brandsModel.brandname = "小米盒子";
					brandsModel.ebrandname = "Xiaomi";
					brandsModel.model_list = "004";
					brandsModel.SortLetters1 = "X";
					remoterModel.name = "小米盒子";
					remoterModel.modeType = 151;
					remoterModel.m_code = "004";

				} else if (leTvFlag == 2) {
					brandsModel.brandname = "乐视TV";
					brandsModel.ebrandname = "LeTV";
					brandsModel.model_list = "001";
					brandsModel.SortLetters1 = "L";
					remoterModel.name = "乐视TV";
					remoterModel.modeType = 152;
					remoterModel.m_code = "001";
				}
				new StringBuilder("remoterModel").append(remoterModel);
				new StringBuilder("brandsModel").append(brandsModel);

				// Keeps generating IDs until RemoterDao has no remoter with the same one.
				do {
					remoterModel.remoterID = AppUtils.generateRemoterId();
				} while (RemoterDao.hasRemoter(mActivity,
						remoterModel.remoterID));
				// Replaces the 151 or 152 set above with the type argument.
				remoterModel.modeType = type;
				isNewRemoter = true;
				if (brandsModel != null) {
					// A fresh brandsModel replaces the one filled above; getBrandName and the
					// model_list check below refill it from the flags.
					brandsModel = new _BrandsModel();
					remoterModel.name = brandsModel.brandname;

					brandStr = getBrandName();

					if (AppUtils.isEmpty(brandsModel.model_list)) {

						if (miFlag == 1) {
							brandsModel.model_list = "004";
						} else if (leTvFlag == 2) {
							brandsModel.model_list = "001";
						}
					}

					// model_list is comma-separated; for example "004" gives codeList ["004"] and
					// codeIndex 0 selects it.
					String[] models = brandsModel.model_list.split(",");
					for (String modelCode : models) {
						codeList.add(modelCode);
					}
					loadModelAndKeys();
				}

			} else if (remoterModel != null) {

				// For an existing remoter the keys are loaded but nothing is sent until a button
				// is pressed.
				isNewRemoter = false;
				brandStr = remoterModel.name;

				if (!TextUtils.isEmpty(remoterModel.m_code)) {

					model = IrCodeDao.queryModelByCode(mActivity,
							remoterModel.m_code, deviceType);

					formatModel = IrCodeDao.queryFormat(mActivity,
							model.m_format_id, deviceType);

					String filePath = "KeyFile_7" + model.id + "_" + model.m_keyfile;
					String fileStr;
					fileStr = FileUtils.readTextFile(mActivity, filePath);
					if (fileStr == null) {
						/* 联网获取 */
						queryTask = new HttpRequestHelper(mActivity,
								requestQueue, this);
						queryTask.setProgressOptions("正在获取数据中...", true);
						queryTask.requestNoTag("QueryKeysWithKeyFile",
								RequestBuilder.buildKeyRequest(model.m_keyfile,
										deviceType, DevicePrefs.getMasterDevice(mActivity).mac),true);
					} else {

						String[] keys = fileStr.split("\\|");
						for (String key : keys) {
							keyList.add(key);
						}
						formatModel = IrCodeDao.queryFormat(mActivity,
								model.m_format_id, deviceType);
					}
				}
			}

			setupTitleBar(brandStr);
		}
		// Both receivers are registered here and unregistered in onDestroy.
		updateReceiver = new MiRemoterReceiver(this);
		mActivity.registerReceiver(updateReceiver, new IntentFilter(
				"com.caidan.ACTION_UPDATE_DEVICELIST"));
		selectReceiver = new MiModelReceiver(this);
		mActivity.registerReceiver(selectReceiver, new IntentFilter(
				"Action_SelectedTheSearchRomoter"));

		initSender();
	}

	private void initSender() {
		// Only the first call creates and starts the socket thread. onDestroyView() clears it so a later call
		// can recreate it.
		if (sender == null) {
			sender = new UdpSocketClient();
			// The last argument is 4 in remote mode and -1 otherwise.
			sender.init(mActivity, AppUtils.getHostAddress(mActivity), AppUtils
					.getHostPort(mActivity), AppUtils.isRemoteMode(mActivity) ? 4
					: -1);
			sender.setPacketListener(
					new MiPacketListener(this));
			// The client runs on its own thread; send is called from the UI thread.
			new Thread(sender).start();
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (sender != null) {
			// The socket is released and closed, then the field is cleared so a new view can
			// create a fresh sender.
			AppUtils.releaseSocket(mActivity, sender);
			sender.close();
			sender = null;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver calls in onActivityCreated(), so each receiver is unregistered once.
		if (updateReceiver != null)
			mActivity.unregisterReceiver(updateReceiver);
		if (selectReceiver != null)
			mActivity.unregisterReceiver(selectReceiver);
	}

	/**
	 * 按键事件的监听 从1开始计数，1：电源，2：上，3：下，4：左，5：右，6：OK，7：MENU，8：HOME，9：BACK
	 */

	@Override
	public void onClick(View v) {
		// Presses that come too soon after the last one are dropped, using a 200 ms argument.
		if (mActivity != null && !AppUtils.isFastDoubleClick(200)) {
			if (!isLongPressing) {
				currentView = v;
				// A normal press always uses the key for keyIndex, never the alternate 13th key.
				useAltKey = false;
				switch (v.getId()) {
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
				// These four keys send learned codes kept in remoterModel.currentStatus, a JSON
				// object keyed by the getKeyTag label. A missing entry or a parse failure leaves
				// key empty, which leads to the learning prompt.
				case R.id.iv_iptv_on_off:
				case R.id.iv_iptv_av_tv:
				case R.id.tvBtnVolumeUp_stb:
				case R.id.tvBtnVolumeDown_stb: {
					JSONObject json;
					String key = "";
					try {
						json = AppUtils.isEmpty(remoterModel.currentStatus) ? new JSONObject()
								: new JSONObject(remoterModel.currentStatus);

						key = json.getString(getKeyTag());
					} catch (JSONException e) {
					}
					if (!AppUtils.isEmpty(key)) {
						AppUtils.playClickFeedback(mActivity);
						if (!AppUtils.isEmpty(key)) {
							// Packet layout: 0xA9, master MAC bytes, relay field ("0000000000"
							// with no relay MAC, otherwise "01" followed by the relay MAC), key
							// bytes, 0x11 0x55; the checksum is appended when sending.
							sendData = ByteUtils.concatBytes(
									new byte[] { (byte) 0xA9 },
									ByteUtils
											.hexToBytes(DevicePrefs.getMasterDevice(
													mActivity).mac),
									ByteUtils
											.hexToBytes(AppUtils
													.isEmpty(remoterModel.ralayMac) ? "0000000000"
															: "01"
																	+ remoterModel.ralayMac),
									ByteUtils.hexToBytes(key), new byte[] { 0x11, 0x55 });

							if (sender != null) {
								sender.send(ByteUtils.appendChecksum(sendData));
								new StringBuilder("发送数据内容：").append(
										ByteUtils.bytesToHex(ByteUtils.appendChecksum(sendData)));
							}
						}
					} else {// 如果需要学习
						MessageDialog
								.showSingTip(
										mActivity,
										R.string.kindlyReminder,
										R.string.string_insert_studycanUse_tip,
										R.string.string_study_later,
										R.string.string_iwanttostudy, false,
										new MiStudyStartCallback(this),
										(DialogInterface.OnDismissListener) null);
					}
					// Returns so that learned keys skip the scene-command and IR-code path below.
					return;
				}
				default:
					break;
				}
				AppUtils.playClickFeedback(mActivity);
				// In command-picking mode the press is saved as a scene command with a 1000
				// interval, inserted or updated depending on createCmd, and nothing is sent.
				if (getCmdOption) {
					sceneCmd.mac = remoterModel.remoterID;
					sceneCmd.name = remoterModel.name;
					sceneCmd.Interval = 1000;
					sceneCmd.masterID = DevicePrefs
							.getMasterMacUpper(mActivity);
					sceneCmd.titleKey = RemoterModel.getIPTVKeyNameByTag(
							mActivity, keyIndex);
					if (createCmd) {
						SceneCmdDao.insert(mActivity, sceneCmd);
					} else {
						SceneCmdDao.update(mActivity, sceneCmd);
					}
					mListener.onPositionChanged(22, 1);
				} else {
					// Without m_code no model or format was loaded, so there is nothing to build.
					if (!TextUtils.isEmpty(remoterModel.m_code)) {
						sendKeyCommand(buildKeyString());
					}
				}
			}
		}
	}

	/**
	 * 长按事件监听 弹出重新学习的确认框
	 */
	@Override
	public boolean onLongClick(View v) {
		isLongPressing = true;
		currentView = v;
		MessageDialog.showTipWithMessage(mActivity,
				mActivity.getResources().getString(R.string.string_restudyPower),
				new MiRefreshCallback(this), new MiDialogDismissListener(this));
		// Returning false leaves the event unconsumed, so a click may follow on release;
		// isLongPressing makes onClick ignore it.
		return false;
	}

	/**
	 * Returns the JSON key under which a learned code is stored in currentStatus, or "" for any
	 * other view.
	 */
	final String getKeyTag() {
		String key = "";
		if (currentView != null) {
			switch (currentView.getId()) {
			case R.id.iv_iptv_on_off:
				key = "电视机电源";
				break;
			case R.id.iv_iptv_av_tv:
				key = "AV/TV";
				break;
			case R.id.tvBtnVolumeUp_stb:
				key = "音量+";
				break;
			case R.id.tvBtnVolumeDown_stb:
				key = "音量-";
				break;
			default:
				break;
			}
		}
		return key;
	}

	private String getCurrentKey() {
		String key = "";
		try {
			// For example keyIndex 6 (OK) reads index 5, and useAltKey reads index 12. An index
			// out of range or a non-string entry is caught and gives "".
			key = (String) keyList.get((useAltKey ? 13
					: keyIndex)
					- 1);
		} catch (Exception e) {
		}
		return key;
	}

	/**
	 * 根据目标单个key值来构造长度和格式正确的控制码，即key值的替换和拼接
	 * 
	 * @return 组合好的长度和格式正确的控制码
	 */
	private String buildKeyString() {
		// formatModel is null until a model has been loaded, so no code can be built yet.
		if (formatModel == null)
			return null;
		LoadingDialog.dismissAll();
		String c3sKey = getCurrentKey();

		// 去掉琪琪斯码里面的逗号分隔符
		c3sKey = c3sKey.replace(",", "");
		// An empty key gives null, and sendKeyCommand then sends nothing.
		if (c3sKey.length() == 0)
			return null;
		// 原始红外的最终拼接格式，包括逗号分隔符
		String formatString = formatModel.format_string;
		// 去掉最终拼接格式里面的逗号
		formatString = formatString.replace(",", "");

		/**
		 * 红外模块中逗号只起分隔作用，最终在拼接成字串时逗号去除，所以进行字符串的替换
		 * 将替换好左边长度与琪琪斯码同样长度的bytes替换到对应位置
		 */
		return blendKeys(formatString, c3sKey);
	}

	/**
	 * 将替换好左边长度与琪琪斯码同样长度的bytes替换到对应位置
	 * 
	 * @param formatString
	 *            控制码string
	 * @return 返回的结果string
	 */
	private String blendKeys(String formatString, String resultKey) {
		// 字符串的替换位置定位
		int start, end;
		String needChange;
		// c3rv lists "start-length" byte ranges separated by "|". Each range takes length bytes (2
		// hex chars per byte) from the front of the key and writes them into formatString at byte
		// start.
		String[] rv = formatModel.c3rv.split("\\|");
		int count1 = 0;
		// With no ranges, or only "0-0|", the whole key is the command as it is.
		if (AppUtils.isEmpty(formatModel.c3rv) || "0-0|".equals(formatModel.c3rv))
			return resultKey;
		while (count1 < rv.length) {
			if (rv[count1].contains("-")) {
				// Example: format "AABBCCDD", c3rv "1-2|", key "1122". Start 1 and length 2 give
				// "AA" + "1122" + "DD" = "AA1122DD".
				start = Integer.parseInt(rv[count1].split("-")[0]);
				end = Integer.parseInt(rv[count1].split("-")[1]);
				// A key shorter than the range needs makes the whole build fail with null.
				if (end * 2 > resultKey.length()) {
					return null;
				}
				needChange = resultKey.substring(0, end * 2);
				// The key is shortened only when characters remain, so a key used up exactly is
				// reused by any later range.
				if (resultKey.length() > end * 2)
					resultKey = resultKey.substring(end * 2);
				formatString = formatString.substring(0, start * 2) + needChange
						+ formatString.substring((start + end) * 2);
			} else {
				return formatString;
			}
			count1++;
		}

		return formatString;

	}

	/**
	 * Uses the same frame as the learned-key packet in onClick, but with the 0xDF lead byte and
	 * the blended IR code as the payload.
	 */
	private void sendKeyCommand(String commandkey) {
		if (commandkey != null) {
			sendData = ByteUtils.concatBytes(
					new byte[] { (byte) 0xDF },
					ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(
							mActivity).mac),
					ByteUtils.hexToBytes(AppUtils
							.isEmpty(remoterModel.ralayMac) ? "0000000000"
							: "01" + remoterModel.ralayMac),
					ByteUtils.hexToBytes(commandkey), new byte[] { 0x11, 0x55 });

			if (sender != null) {
				sender.send(ByteUtils.appendChecksum(sendData));
				new StringBuilder("发送数据内容：").append(
						ByteUtils.bytesToHex(ByteUtils.appendChecksum(sendData)));
			}
		}
	}

	/**
	 * 切换到备用按键再次测试当前型号
	 */
	static void testWithAltKey(DeviceDetailMIRemoterFragment fragment) {
		// The flag must be set before the reload, because loadModelAndKeys sends the key that
		// getCurrentKey picks.
		fragment.useAltKey = true;
		fragment.setupTitleBar(fragment.getBrandName());
		fragment.loadModelAndKeys();
	}

	/**
	 * 保存遥控器和对应的从机
	 */
	static void saveRemoter(DeviceDetailMIRemoterFragment fragment) {
		// Saving is refused while the current model's key file is not in the cache.
		if (fragment.model != null
				&& FileUtils.readTextFile(fragment.mActivity, "KeyFile_7"
						+ fragment.model.id + "_" + fragment.model.m_keyfile) == null) {
			AppUtils.showToast(fragment.mActivity,
					R.string.string_hadnoremoterData_retry);
		} else {
			if (fragment.isNewRemoter) {
				// A new remoter gets a freshly checked unique ID at save time.
				do {
					fragment.remoterModel.remoterID = AppUtils.generateRemoterId();
				} while (RemoterDao.hasRemoter(fragment.mActivity,
						fragment.remoterModel.remoterID));
			}
			fragment.remoterModel.dataPath = "";
			fragment.remoterModel.md5 = "";
			fragment.remoterModel.DataMark = 1;
			fragment.remoterModel.lastTime = AppUtils.getCurrentTime();
			// The flags overwrite the name, modeType and code, including a modeType taken from the
			// type argument.
			if (fragment.miFlag == 1) {
				fragment.remoterModel.name = "小米盒子";
				fragment.remoterModel.modeType = 151;
				fragment.remoterModel.m_code = "004";
			} else if (fragment.leTvFlag == 2) {
				fragment.remoterModel.name = "乐视TV";
				fragment.remoterModel.modeType = 152;
				fragment.remoterModel.m_code = "001";
			}
			if (fragment.isNewRemoter) {
				// masterID is set only on insert; an update keeps the stored value.
				fragment.remoterModel.masterID = DevicePrefs
						.getMasterDevice(fragment.mActivity).mac;
				RemoterDao.insertRemoter(fragment.mActivity, fragment.remoterModel);
				SlaverDao.insertSlaver(fragment.mActivity, SlaverModel.Remoter2Slave(
						fragment.mActivity, fragment.remoterModel));
			} else {
				RemoterDao.updateRemoter(fragment.mActivity, fragment.remoterModel);
				SlaverDao.updateSlaver(fragment.mActivity, SlaverModel.Remoter2Slave(
						fragment.mActivity, fragment.remoterModel));
			}
			fragment.mListener.onPositionChanged(53, 1);
		}
	}

	/**
	 * 打开下一个界面并传入遥控器和型号码列表
	 */
	static void openNextFragment(DeviceDetailMIRemoterFragment fragment) {
		// The bundle set further down replaces these arguments before the commit.
		fragment.nextFragment.setArguments(fragment.mArguments);
		FragmentTransaction transaction = fragment.manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right,
				R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
		transaction.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("remoterModel", fragment.remoterModel);
		// The code list goes to the next screen together with the remoter and the device type.
		bundle.putSerializable("mCodeList", fragment.codeList);
		bundle.putInt("deviceType", fragment.deviceType);
		fragment.nextFragment.setArguments(bundle);
		transaction.add(R.id.main_content, fragment.nextFragment);
		transaction.commit();
	}

	static void openNfcCreate(DeviceDetailMIRemoterFragment fragment) {
		Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
		intent.putExtra("create", true);
		fragment.mActivity.startActivity(intent);
		fragment.mActivity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 发送DIY学习指令
	 */
	static void startDiyLearning(DeviceDetailMIRemoterFragment fragment) {
		fragment.isDiyLearning = true;
		LoadingDialog.showWithCallback(fragment.mActivity, false, true, null);
		if (fragment.master != null) {
			// DIY packet: "A8", master MAC, "00000000", diyCode, then the checksum. Nothing is
			// sent when master is null, though the loading dialog is still shown.
			String macStr = fragment.master.mac + "00000000";
			fragment.sendData = ByteUtils.hexToBytes("A8" + macStr
					+ fragment.diyCode);
			if (fragment.sender != null) {
				new StringBuilder("发送DIY学习指令：").append(ByteUtils
						.bytesToHex(fragment.sendData));
				fragment.sender.send(ByteUtils.appendChecksum(fragment.sendData));
			}
		}
	}

	@Override
	public void onSucceeded(String requestTag, ErrorTip tip) {
		LoadingDialog.dismissAll();
		LoadingDialog.dismissAll();
		if (mActivity != null) {
			// A success has the tip enabled with a non-empty tipTitle, which carries the
			// pipe-separated key file text.
			if (tip.enabled
					&& !AppUtils.isEmpty(tip.tipTitle)) {
				if ("QueryKeysWithKeyFile".equals(requestTag)) {
					String filePath = "KeyFile_7" + model.id + "_"
							+ model.m_keyfile;
					// The keys are used only if the cache write succeeds, so the file and keyList
					// stay in step.
					boolean isSuccess = FileUtils.writeTextFile(mActivity,
							filePath, tip.tipTitle);
					if (isSuccess) {
						String[] keys = tip.tipTitle.split("\\|");
						keyList.clear();
						for (String key : keys) {
							keyList.add(key);
						}
						sendKeyCommand(buildKeyString());
					} else {
						AppUtils
								.showErrorToast(
										mActivity,
										mActivity
												.getResources()
												.getString(
														R.string.string_write_file_err));
					}
				}
			} else {
				// Any other reply shows the tip to the user.
				tip.showTip(mActivity);
			}
		}
	}

	boolean isDiyReady = false;
	/**
	 * Set by startDiyLearning when the DIY learning packet is prepared.
	 */
	boolean isDiyLearning = false;
}
