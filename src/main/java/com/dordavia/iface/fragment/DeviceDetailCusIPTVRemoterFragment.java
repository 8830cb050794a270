/*
 * Shows a custom IPTV remote whose keys either send stored codes, learn new ones, or pick a key
 * for a scene command. Each key view maps by id to a JSON key name, and learned codes are kept as
 * hex strings under those names in remoteModel.DeviceContent. A click records the view in
 * currentView, then builds a byte frame from the master MAC, a middle code and the stored code and
 * sends it through a UdpSocketClient. On an existing remote, a long click offers to relearn that
 * key. The static helpers take the fragment as an argument and act on its fields; for example,
 * saveKeyCode stores a learned code under the key in currentView.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailCusIPTVRemoterFragment extends BaseFragment implements View.OnClickListener,
		View.OnLongClickListener {

	private final String tag = "DeviceDetailCusIPTVRemoterFragment";
	public View rootView;
	/**
	 * Created in onActivityCreated and closed and cleared in onDestroyView; every send checks it
	 * for null first.
	 */
	UdpSocketClient sender;
	public CusRemoteModel remoteModel;
	/**
	 * True when no remote model came in the arguments; then clicks learn codes instead of sending
	 * them, long clicks are not registered, and the title bar offers a save action.
	 */
	boolean isNewRemote;

	private com.android.volley.RequestQueue requestQueue;

	private byte[] commandBytes;
	private SceneCmdModel cmdModel;
	private BroadcastReceiver receiver;

	private RemoterButton btnOk;
	private RemoterButton btnDown;
	private RemoterButton btnUp;
	private RemoterButton btnLeft;
	private RemoterButton btnRight;
	private RemoterButton btnVolumeUp;
	private RemoterButton btnVolumeDown;
	/**
	 * The key last clicked or long-clicked; getKeyName and getKeyLabel read it, so it must be set
	 * before learning or saving a code.
	 */
	private View currentView;
	private ArrayList<Integer> items = new ArrayList<Integer>();
	boolean saving = false;
	Fragment studyFragment;
	/**
	 * Appended as the last four hex digits of the learn command.
	 */
	private String pairCode = "0000";
	private boolean getCmdOption = false;
	private boolean createCmd = false;
	/**
	 * Set by onLongClick and cleared by clearLongClickPending; while set, onClick returns at once.
	 */
	boolean longClickPending = false;
	boolean studying = false;
	/**
	 * Chooses whether saveKeyCode writes a learned code to the database at once (relearning an
	 * existing remote) or only keeps it in the model (a new remote that is inserted later).
	 */
	boolean sendNow = false;

	MasterModel master;

	/**
	 * Maps the id of currentView to the JSON key its code is stored under, the same 13 names
	 * saveKeyCode seeds. Returns "" when no view is recorded or the id matches none, and
	 * saveKeyCode then stores nothing.
	 */
	final String getKeyName() {
		String result = "";
		if (this.currentView != null) {
			switch (this.currentView.getId()) {
			case R.id.iv_iptv_power:
				result = "ON";
				break;
			case R.id.iv_iptv_home:
				result = "主页";
				break;
			case R.id.iv_iptv_menu:
				result = "菜单";
				break;
			case R.id.iv_iptv_back:
				result = "返回";
				break;
			case R.id.tvBtnOk_stb:
				result = "确定";
				break;
			case R.id.tvBtnDown_stb:
				result = "下";
				break;
			case R.id.tvBtnUp_stb:
				result = "上";
				break;
			case R.id.tvBtnLeft_stb:
				result = "左";
				break;
			case R.id.tvBtnRight_stb:
				result = "右";
				break;
			case R.id.iv_iptv_on_off:
				result = "电视机电源";
				break;
			case R.id.iv_iptv_av_tv:
				result = "AV/TV";
				break;
			case R.id.tvBtnVolumeUp_stb:
				result = "音量+";
				break;
			case R.id.tvBtnVolumeDown_stb:
				result = "音量-";
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Gives the localized display text for currentView, used in the relearn prompt and as a scene
	 * command's titleKey; returns "" when the id matches no key.
	 */
	final String getKeyLabel() {
		String result = "";
		int stringID = -1;
		if (this.currentView != null) {
			switch (this.currentView.getId()) {
			case R.id.iv_iptv_power:
				stringID = R.string.string_iptv_power;
				break;
			case R.id.iv_iptv_home:
				stringID = R.string.string_iptv_home;
				break;
			case R.id.iv_iptv_menu:
				stringID = R.string.string_iptv_menu;
				break;
			case R.id.iv_iptv_back:
				stringID = R.string.string_iptv_back;
				break;
			case R.id.tvBtnOk_stb:
				stringID = R.string.string_ok;
				break;
			case R.id.tvBtnDown_stb:
				stringID = R.string.string_dirDown;
				break;
			case R.id.tvBtnUp_stb:
				stringID = R.string.string_dirUp;
				break;
			case R.id.tvBtnLeft_stb:
				stringID = R.string.string_dirleft;
				break;
			case R.id.tvBtnRight_stb:
				stringID = R.string.string_dirright;
				break;
			case R.id.iv_iptv_on_off:
				stringID = R.string.string_tv_of_on;
				break;
			case R.id.iv_iptv_av_tv:
				stringID = R.string.string_iptv_avtv;
				break;
			case R.id.tvBtnVolumeUp_stb:
				stringID = R.string.string_VolumeUp;
				break;
			case R.id.tvBtnVolumeDown_stb:
				stringID = R.string.string_VolumeDown;
				break;
			default:
				break;
			}
		}
		if (stringID != -1) {
			result = this.mActivity.getResources().getString(stringID);
		}
		return result;
	}

	/**
	 * Builds the hex string "A8" + master MAC + "00000000" + pairCode, so with the default
	 * pairCode it ends in twelve zeros, then converts it to bytes and appends a checksum. The
	 * loading dialog is shown even when master or sender is null and nothing is sent.
	 */
	private void sendLearnCommand(boolean sendNow) {
		this.sendNow = sendNow;
		this.studying = true;
		LoadingDialog.showImage(mActivity, false, true, null);
		if (master != null) {
			String content = master.mac + "00000000";
			content = "A8" + content + pairCode;
			commandBytes = ByteUtils.hexToBytes(content);
			if (sender != null) {
				new StringBuilder("发送DIY学习指令：").append(ByteUtils.bytesToHex(commandBytes));
				sender.sendBytes(ByteUtils.appendChecksum(commandBytes));
			}
		}
	}

	/**
	 * Incoming messages are handed to IptvMessageHandler, which holds a reference to this
	 * fragment.
	 */
	public Handler handler = new Handler(new IptvMessageHandler(this));

	// Stores the learned code under the key of the last pressed button.
	static void saveKeyCode(DeviceDetailCusIPTVRemoterFragment fragment, String code) {
		fragment.saving = true;
		try {
			JSONObject content;
			// Missing or empty content starts from an object with all 13 key names set to empty
			// strings, matching the names getKeyName returns.
			if (fragment.remoteModel.DeviceContent != null
					&& !fragment.remoteModel.DeviceContent.equals("")) {
				// If the stored text is not valid JSON, the exception ends the method and the
				// model is left unchanged.
				content = new JSONObject(fragment.remoteModel.DeviceContent);
			} else {
				content = new JSONObject();
				content.put("ON", "");
				content.put("电视机电源", "");
				content.put("返回", "");
				content.put("菜单", "");
				content.put("主页", "");
				content.put("AV/TV", "");
				content.put("确定", "");
				content.put("上", "");
				content.put("下", "");
				content.put("左", "");
				content.put("右", "");
				content.put("音量+", "");
				content.put("音量-", "");
			}
			String keyName = fragment.getKeyName();
			if (!keyName.equals("")) {
				content.put(keyName, code);
				fragment.remoteModel.DeviceContent = content.toString();
				// Only when sendNow is set is the database updated here; for a new remote the
				// updated DeviceContent waits in the model until saveNewRemote inserts it.
				if (fragment.sendNow) {
					CusRemoteDao.updateContent(fragment.mActivity, content.toString(),
							fragment.remoteModel.SlaveCode);
				}
			}
		} catch (JSONException e) {
		}
	}

	// Saves a newly created remote under a slave code not yet in use.
	static void saveNewRemote(DeviceDetailCusIPTVRemoterFragment fragment) {
		// Fills owner and controller fields, then draws slave codes until one is not found in the
		// database, so the inserted record does not reuse a stored slave code.
		fragment.remoteModel.UserID = AppUtils.getUserId(fragment.mActivity);
		fragment.remoteModel.ControlCode = DevicePrefs.getMasterMacUpper(fragment.mActivity);
		fragment.remoteModel.DeviceParentType = 1013;
		do {
			fragment.remoteModel.SlaveCode = AppUtils.newSlaveCode();
		} while (CusRemoteDao.existsBySlaveCode(fragment.mActivity, fragment.remoteModel.SlaveCode));
		CusRemoteDao.insert(fragment.mActivity, fragment.remoteModel);
		fragment.mListener.onPositionChanged(53, 1);
	}

	static void showStudyFragment(DeviceDetailCusIPTVRemoterFragment fragment) {
		fragment.studyFragment.setArguments(fragment.mArguments);
		android.support.v4.app.FragmentTransaction transaction = fragment.manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		// Putting the transaction on the back stack lets Back remove the study screen and return
		// to this remote.
		transaction.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("cusRemoteModel", fragment.remoteModel);
		fragment.studyFragment.setArguments(bundle);
		// add rather than replace keeps this fragment in place beneath the study screen.
		transaction.add(R.id.main_content, fragment.studyFragment);
		transaction.commit();
	}

	/**
	 * Opens NFCActivity in create mode with a slide-in animation.
	 */
	static void openNfcCreate(DeviceDetailCusIPTVRemoterFragment fragment) {
		Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
		intent.putExtra("create", true);
		fragment.mActivity.startActivity(intent);
		fragment.mActivity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * Clears the long-press flag so clicks work again; always returns false.
	 */
	static boolean clearLongClickPending(DeviceDetailCusIPTVRemoterFragment fragment) {
		fragment.longClickPending = false;
		return false;
	}

	/**
	 * Relearns the current key with sendNow true, so saveKeyCode writes the result straight to the
	 * database.
	 */
	static void restudy(DeviceDetailCusIPTVRemoterFragment fragment) {
		fragment.sendLearnCommand(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_devicedetail_iptv_remoter,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestQueue = ((MyApplication) this.mActivity.getApplication())
				.getRequestQueue();
		master = DevicePrefs.getMasterDevice(mActivity);
		saving = false;
		try {
			// Any exception from reading or casting the argument is ignored, leaving remoteModel
			// as it was; when it is null, the check below treats this as a new remote.
			remoteModel = (CusRemoteModel) this.mArguments.get("cusRemoteModel");
		} catch (Exception e) {
		}
		getCmdOption = mArguments.getBoolean("isGetCmdOption");
		createCmd = mArguments.getBoolean("isCreateCmd");
		cmdModel = (SceneCmdModel) mArguments.getSerializable("cmdModel");
		if (this.remoteModel == null) {
			this.remoteModel = new CusRemoteModel();
			this.remoteModel.DeviceName = "自定义网络电视";
			this.isNewRemote = true;
		} else {
			this.isNewRemote = false;
		}

		this.btnOk = (RemoterButton) this.rootView
				.findViewById(R.id.tvBtnOk_stb);
		this.btnDown = (RemoterButton) this.rootView
				.findViewById(R.id.tvBtnDown_stb);
		this.btnUp = (RemoterButton) this.rootView.findViewById(R.id.tvBtnUp_stb);
		this.btnLeft = (RemoterButton) this.rootView
				.findViewById(R.id.tvBtnLeft_stb);
		this.btnRight = (RemoterButton) this.rootView
				.findViewById(R.id.tvBtnRight_stb);
		this.btnOk.bindTarget(this.btnOk, R.id.tvOk_stb);
		this.btnDown.bindTarget(this.btnDown, R.id.tvDown_stb);
		this.btnUp.bindTarget(this.btnUp, R.id.tvUp_stb);
		this.btnLeft.bindTarget(this.btnLeft, R.id.tvLeft_stb);
		this.btnRight.bindTarget(this.btnRight, R.id.tvRight_stb);
		this.btnVolumeUp = (RemoterButton) this.rootView
				.findViewById(R.id.tvBtnVolumeUp_stb);
		this.btnVolumeDown = (RemoterButton) this.rootView
				.findViewById(R.id.tvBtnVolumeDown_stb);
		this.btnVolumeUp.bindTarget(this.btnVolumeUp, R.id.tvVolumeUp_stb);
		this.btnVolumeDown.bindTarget(this.btnVolumeDown, R.id.tvVolumeDown_stb);
		this.btnOk.setOnClickListener(this);
		this.btnDown.setOnClickListener(this);
		this.btnUp.setOnClickListener(this);
		this.btnLeft.setOnClickListener(this);
		this.btnRight.setOnClickListener(this);
		this.btnVolumeUp.setOnClickListener(this);
		this.btnVolumeDown.setOnClickListener(this);

		this.rootView.findViewById(R.id.iv_iptv_power).setOnClickListener(this);
		this.rootView.findViewById(R.id.iv_iptv_home).setOnClickListener(this);
		this.rootView.findViewById(R.id.iv_iptv_on_off).setOnClickListener(this);
		this.rootView.findViewById(R.id.iv_iptv_menu).setOnClickListener(this);
		this.rootView.findViewById(R.id.iv_iptv_back).setOnClickListener(this);
		this.rootView.findViewById(R.id.iv_iptv_av_tv).setOnClickListener(this);

		// Long clicks (relearn) are wired only for an existing remote outside command-picking
		// mode.
		if (!getCmdOption && !isNewRemote) {
			this.btnOk.setOnLongClickListener(this);
			this.btnDown.setOnLongClickListener(this);
			this.btnUp.setOnLongClickListener(this);
			this.btnLeft.setOnLongClickListener(this);
			this.btnRight.setOnLongClickListener(this);
			this.btnVolumeUp.setOnLongClickListener(this);
			this.btnVolumeDown.setOnLongClickListener(this);

			this.rootView.findViewById(R.id.iv_iptv_power).setOnLongClickListener(this);
			this.rootView.findViewById(R.id.iv_iptv_on_off).setOnLongClickListener(this);
			this.rootView.findViewById(R.id.iv_iptv_back).setOnLongClickListener(this);
			this.rootView.findViewById(R.id.iv_iptv_home).setOnLongClickListener(this);
			this.rootView.findViewById(R.id.iv_iptv_menu).setOnLongClickListener(this);
			this.rootView.findViewById(R.id.iv_iptv_av_tv).setOnLongClickListener(this);
		}

		// The save text appears only for a new remote outside command picking, and the more icon
		// only for an existing remote outside command picking.
		TitleBar.showTitleBarSubtitle(
				mActivity,
				rootView,
				this.remoteModel.DeviceName,
				getCmdOption || !isNewRemote ? null : mActivity.getResources()
						.getString(R.string.save), !getCmdOption && !isNewRemote ? R.drawable.icon_titlebar_more
						: 0, new CusIptvOptionsClickListener(this));
		// The socket client is created once per onActivityCreated(). onDestroyView() closes it and sets it to null, so the
		// next onActivityCreated() builds and starts a fresh one.
		if (sender == null) {
			sender = new UdpSocketClient();
			sender.init(mActivity, AppUtils.getServerIp(mActivity),
					AppUtils.getServerPort(mActivity),
					AppUtils.isTcpMode(mActivity) ? 4 : -1);
			sender.setPacketListener(new IptvDataCallback(this));
			new Thread(sender).start();
		}
		// Each tip is posted after 300 ms unless its preference is already set; which tip depends
		// on whether the remote is new.
		if (this.isNewRemote) {
			if (!AppUtils.getBooleanPref(mActivity, "firstCusStudyShowTip")) {
				new Handler().postDelayed(new CusIptvStudyTipRunnable(this), 300);
			}
		} else {
			if (!AppUtils.getBooleanPref(mActivity, "firstCusUsingShowTip")) {
				new Handler().postDelayed(new CusIptvReminderRunnable(this), 300);
			}
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (sender != null) {
			AppUtils.releaseSender(mActivity, sender);
			sender.close();
			sender = null;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only when one was set.
		if (this.receiver != null) {
			this.mActivity.unregisterReceiver(this.receiver);
		}
	}

	@Override
	public void onClick(View view) {
		// Android still delivers a click after a long press whose onLongClick returns false;
		// longClickPending swallows that click, as well as clicks while AppUtils reports busy.
		if (longClickPending || AppUtils.isBusy()) {
			return;
		}
		this.currentView = view;
		// A plain click never writes a learned code straight to the database; only restudy turns
		// sendNow on.
		this.sendNow = false;
		String p1 = this.getKeyName();
		String middleCode;
		String jo = null;
		try {
			JSONObject parsed;
			if (this.remoteModel.DeviceContent != null
					&& !this.remoteModel.DeviceContent.equals("")) {
				parsed = new JSONObject(this.remoteModel.DeviceContent);
			} else {
				parsed = new JSONObject();
			}
			// getString throws when the key is missing, leaving jo null, which the branch below
			// reports with a toast as an unlearned key.
			jo = parsed.getString(p1);
		} catch (JSONException ex) {
		}
		AppUtils.vibrate(mActivity);
		// In command-picking mode the clicked key only fills cmdModel and inserts or updates it,
		// depending on createCmd; nothing is sent.
		if (getCmdOption) {
			cmdModel.mac = remoteModel.SlaveCode;
			cmdModel.name = remoteModel.DeviceName;
			cmdModel.Interval = 1000;
			cmdModel.masterID = DevicePrefs.getMasterMacUpper(mActivity);
			cmdModel.titleKey = this.getKeyLabel();
			if (this.createCmd) {
				SceneCmdDao.insert(mActivity, cmdModel);
			} else {
				SceneCmdDao.update(mActivity, cmdModel);
			}
			mListener.onPositionChanged(22, 1);
			return;
		}
		if (isNewRemote) {
			sendLearnCommand(false);
		} else {
			if (AppUtils.isNullOrEmpty(jo)) {
				AppUtils.showToast(mActivity,
						R.string.string_theKeynotData_longClickToRestudy);
			} else {
				// Without a slave middle code, the frame gets ten hex zeros, which is five zero
				// bytes; with SlaveMiddleCode "12AB" it gets "0112AB", which is three bytes.
				middleCode = AppUtils.isNullOrEmpty(remoteModel.SlaveMiddleCode) ? "0000000000"
						: ("01" + remoteModel.SlaveMiddleCode);
				// Frame layout: byte -87 (0xA9), the master MAC bytes, the middle code, the stored
				// code bytes, then bytes 17 and 85 (0x11, 0x55); ByteUtils.fillChecksum is applied
				// before sending.
				commandBytes = ByteUtils.concatBytes(
						new byte[] { -87 },
						ByteUtils
								.hexToBytes(DevicePrefs
										.getMasterDevice(mActivity).mac), ByteUtils
								.hexToBytes(middleCode), ByteUtils.hexToBytes(jo),
						new byte[] { 17, 85 });
				if (sender != null) {
					sender.sendBytes(ByteUtils.fillChecksum(commandBytes));
					new StringBuilder("发送数据内容：")
							.append(ByteUtils.bytesToHex(ByteUtils
									.fillChecksum(commandBytes)));
				}

			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Records the view so the prompt names the key and restudy learns it. Returns false, so a
		// click still follows; longClickPending blocks that click until it is cleared.
		longClickPending = true;
		this.currentView = v;
		MessageDialog.showTipWithMessage(mActivity, this.mActivity
				.getResources().getString(R.string.string_isRestudy)
				+ "【"
				+ getKeyLabel()
				+ "】"
				+ this.mActivity.getResources().getString(R.string.string_key),
				new CusIptvConfirmCallback(this), new CusIptvDismissListener(this));
		return false;
	}

}
