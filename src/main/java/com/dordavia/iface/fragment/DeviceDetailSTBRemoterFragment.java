/*
 * Runs an infrared-style set-top-box remote screen. It turns button taps into UDP packets for the
 * master device, or into saved scene commands. onActivityCreated reads the fragment arguments,
 * opens the socket and fills keyList, either from a cached key file or through an HTTP request
 * that onSucceeded completes. onClick maps each button to a 1-based keyCode. buildKeyString copies
 * that key's hex digits into the model's format template, and sendPacket wraps the result with a
 * header, addresses and a checksum. For a new remote, modelIndex steps through the brand's
 * codeList, and each step reloads modelsModel, formatModel and keyList through refreshKeys.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.IrCodeDao;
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
import com.dordavia.util.ActionCallback;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FileUtils;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.ShowCallback;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.AppUtils;
import com.dordavia.view.RemoterButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailSTBRemoterFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, ShowCallback, SuccessListener
{
	private final String tag = "DeviceDetailSTBRemoterFragment";
	
	/**
	 * Direction, OK, channel and volume buttons; each is bound to its label view so the two act as
	 * one control.
	 */
	private RemoterButton okButton, downButton, upButton, leftButton, rightButton,
			chUpButton, chDownButton, volumeUpButton, volumeDownButton;

	private LinearLayout twoLayout;
	/**
	 * Registered in onActivityCreated and unregistered in onDestroy, so they live as long as the
	 * fragment, not the view.
	 */
	private BroadcastReceiver deviceListReceiver, modelReceiver;
	Handler handler;
	// 标记是不是新增的遥控器
	boolean isNewRemoter;

	/**
	 * Pop-up panels for the digit keys and the home/menu keys; onShown wires their buttons once a
	 * panel is displayed.
	 */
	private FloatPopup numPanel, menuPanel;
	private LayoutInflater layoutInflater;

	View rootView;
	Fragment searchFragment;
	MasterModel masterModel;
	/**
	 * The remote being added or edited. onClick, sendPacket and refreshKeys read it without a null
	 * check, so it must be set before any key is sent.
	 */
	RemoterModel remoterModel;
	/**
	 * Created by initSocket and released in onDestroyView; a null value makes every send a silent
	 * no-op.
	 */
	UdpSocketClient socketClient;

	// 打包后的数据包
	byte[] packetData;
	HttpRequestHelper httpHelper;

	private RequestQueue requestQueue;
	private _BrandsModel brandsModel;
	private _ModelsModel modelsModel;
	private _FormatsModel formatModel;
	/**
	 * Hex key codes from the model's key file, split on "|". Slot keyCode-1 holds the code for
	 * that key.
	 */
	private ArrayList keyList =new ArrayList();
	//遥控设备模式
	private int deviceType =-1;

	/**
	 * Position in codeList of the model being tried; the previous/next buttons keep it between 0
	 * and brandsModel.model_q-1.
	 */
	int modelIndex = 0;
	/**
	 * Model codes of the chosen brand, split from the comma-separated model_list; refreshKeys
	 * reads the entry at modelIndex.
	 */
	ArrayList codeList =new ArrayList();
	private SceneCmdModel sceneCmdModel; //场景命令对象
	/**
	 * Device type passed to every code-library query and built into every key file name, so cached
	 * files are kept separate per type.
	 */
	private final int stbDeviceType =3; //机顶盒设备类型
	/**
	 * 1-based key slot of the last pressed button; it starts at 1 and onClick overwrites it.
	 */
	private int keyCode =1;
	/**
	 * Hex suffix appended to the DIY learning packet in startDiyLearning.
	 */
	String diyCode ="0000";
	private final String numPanelTag ="NumPanel";
	private final String menuPanelTag ="MenuPanel";
	/**
	 * When true, a key press is stored as a scene command instead of being transmitted, and the
	 * title bar shows no right-hand action.
	 */
	private boolean  getCmdOption =false;//获取命令
	/**
	 * Chooses between inserting and updating the scene command when getCmdOption is set.
	 */
	private boolean  createCmd =false;//建立命令
	// 标记是否处于DIY学习状态
	boolean diyLearning = false;

	public DeviceDetailSTBRemoterFragment()
	{
		// The handler is built in the constructor, so it exists before any view or socket callback
		// can post to it.
		handler =new Handler(new STBRemoterMessageHandler(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_devicedetail_stbremoter, container, false);
		// The root view takes touch events itself.
		rootView.setOnTouchListener(this);
		return rootView;
	}
	
	private void showTitle(String title)
	{
		// The right-hand icon depends on the mode: none in command-capture mode, search for a new
		// remote, and "more" for an existing one. The menu listener is attached only outside
		// command-capture mode.
		TitleBar.fillTitleBarText(mActivity, rootView, title, R.drawable.icon_titlebar_back, null,
			getCmdOption ? 0 : isNewRemoter ? R.drawable.icon_menu_search : R.drawable.icon_titlebar_more, 
			getCmdOption ?null :new STBRemoterMenuClickListener(this));
	}
	
	@Override
	public void onShown(FloatPopup float1, View anchor, View panel)
	{
		// onClick tags the anchor just before show(), so the tag tells which panel opened. The
		// title and footer views get null listeners so taps on them do nothing.
		if(anchor.getTag(R.id.STBPopupTag).equals(numPanelTag))
		{
			panel.findViewById(R.id.btnNum00).setOnClickListener(this);
			panel.findViewById(R.id.btnNum01).setOnClickListener(this);
			panel.findViewById(R.id.btnNum02).setOnClickListener(this);
			panel.findViewById(R.id.btnNum03).setOnClickListener(this);
			panel.findViewById(R.id.btnNum04).setOnClickListener(this);
			panel.findViewById(R.id.btnNum05).setOnClickListener(this);
			panel.findViewById(R.id.btnNum06).setOnClickListener(this);
			panel.findViewById(R.id.btnNum07).setOnClickListener(this);
			panel.findViewById(R.id.btnNum08).setOnClickListener(this);
			panel.findViewById(R.id.btnNum09).setOnClickListener(this);
			panel.findViewById(R.id.txt_title).setOnClickListener(null);
			panel.findViewById(R.id.bottpmwarp).setOnClickListener(null);
		}else if( anchor.getTag(R.id.STBPopupTag).equals(menuPanelTag))
		{
			panel.findViewById(R.id.ImageHome).setOnClickListener(this);
			panel.findViewById(R.id.ImageMenu).setOnClickListener(this);
			panel.findViewById(R.id.txt_title).setOnClickListener(null);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The shared Volley queue, used when key files must be fetched from the server.
		requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();
		layoutInflater = LayoutInflater.from(mActivity);

		okButton = (RemoterButton) rootView.findViewById(R.id.tvBtnOk_stb);
		downButton = (RemoterButton) rootView.findViewById(R.id.tvBtnDown_stb);
		upButton = (RemoterButton) rootView.findViewById(R.id.tvBtnUp_stb);
		leftButton = (RemoterButton) rootView.findViewById(R.id.tvBtnLeft_stb);
		rightButton = (RemoterButton) rootView.findViewById(R.id.tvBtnRight_stb);
		chDownButton = (RemoterButton) rootView.findViewById(R.id.tvBtnChDown_stb);
		chUpButton = (RemoterButton) rootView.findViewById(R.id.tvBtnChUp_stb);
		volumeUpButton = (RemoterButton) rootView.findViewById(R.id.tvBtnVolumeUp_stb);
		volumeDownButton = (RemoterButton) rootView.findViewById(R.id.tvBtnVolumeDown_stb);

		// Pairs each remote button with its label view by id.
		okButton.bindTarget(okButton, R.id.tvOk_stb);
		downButton.bindTarget(downButton, R.id.tvDown_stb);
		upButton.bindTarget(upButton, R.id.tvUp_stb);
		leftButton.bindTarget(leftButton, R.id.tvLeft_stb);
		rightButton.bindTarget(rightButton, R.id.tvRight_stb);
		chDownButton.bindTarget(chDownButton, R.id.tvChDown_stb);
		chUpButton.bindTarget(chUpButton, R.id.tvChUp_stb);
		volumeUpButton.bindTarget(volumeUpButton, R.id.tvVolumeUp_stb);
		volumeDownButton.bindTarget(volumeDownButton, R.id.tvVolumeDown_stb);

		okButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		chDownButton.setOnClickListener(this);
		chUpButton.setOnClickListener(this);
		volumeUpButton.setOnClickListener(this);
		volumeDownButton.setOnClickListener(this);

		
		// 为底部按钮添加事件
		rootView.findViewById(R.id.stbPower_stb).setOnClickListener(this);
		rootView.findViewById(R.id.tvPower_stb).setOnClickListener(this);
		rootView.findViewById(R.id.tvMunu_stb).setOnClickListener(this);
		rootView.findViewById(R.id.tvMute_stb).setOnClickListener(this);
		rootView.findViewById(R.id.tvNum_stb).setOnClickListener(this);

		rootView.findViewById(R.id.tvBack_stb).setOnClickListener(this);
		rootView.findViewById(R.id.btnSave_stb).setOnClickListener(this);
		// 添加码库控制按钮
		rootView.findViewById(R.id.tvPre_stb).setOnClickListener(this);
		rootView.findViewById(R.id.tvNext_stb).setOnClickListener(this);

		// 添加长按处理事件
		rootView.findViewById(R.id.tvPower_stb).setOnLongClickListener(this);

		// Without arguments no remote is loaded, and only the receivers, socket and panels below
		// are set up.
		if (mArguments != null)
		{
			// Reads the master device and opens the socket before any branch can send a packet.
			masterModel = DevicePrefs.getMasterDevice(mActivity);
			initSocket();
			String title =null;
			remoterModel =(com.dordavia.iface.model.RemoterModel) mArguments.get("remoterModel");
			brandsModel =(_BrandsModel) mArguments.get("BrandsModel");
			deviceType =mArguments.getInt("type");
			getCmdOption =mArguments.getBoolean("isGetCmdOption");
			createCmd =mArguments.getBoolean("isCreateCmd");
			sceneCmdModel =(SceneCmdModel)mArguments.getSerializable("cmdModel");
			// A null remote with a device type means "add new". The ID is regenerated until
			// RemoterDao reports no clash.
			if (remoterModel == null && deviceType !=-1)
			{
				//增加设备增加的逻辑
				remoterModel = new RemoterModel(); //新增遥控器
				do
				{
					remoterModel.remoterID = AppUtils.generateRemoterId();
				} while (RemoterDao.hasRemoter(mActivity, remoterModel.remoterID)); //ID防重
				remoterModel.modeType =deviceType;
				isNewRemoter = true;
				// With a brand, the remote is named after it and codeList is filled. refreshKeys
				// then loads model 0 and sends its test key. Without a brand, the
				// previous/next/save bar is hidden.
				if(brandsModel !=null)
				{
					remoterModel.name =brandsModel.brandname +"机顶盒";
					title  =buildTitle();
					String[] models_arr =brandsModel.model_list.split(",");
					for(String code :models_arr)
					{
						codeList.add(code);
					}
					refreshKeys();
				}else
				{
					rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
				}
				
				TextView remoterInfo =(TextView)rootView.findViewById(R.id.remoterInfo_stb);
				remoterInfo.setText(brandsModel ==null ? "" :brandsModel.brandname);
				showTitle(title);
				
			}else if(remoterModel !=null)
			{
				// Editing an existing remote hides the model-stepping bar and adds 30dp top and
				// bottom margins to the middle button block.
				twoLayout = (LinearLayout)rootView.findViewById(R.id.ll_two);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)twoLayout.getLayoutParams();
				params.setMargins(AppUtils.dp2px(mActivity, 0), AppUtils.dp2px(mActivity, 30), 
						AppUtils.dp2px(mActivity, 0), AppUtils.dp2px(mActivity, 30));
				twoLayout.setLayoutParams(params);
				//如果是编辑设备则不显示底部按钮控制条
				rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
				isNewRemoter =false;
				title = remoterModel.name;
				// A stored m_code is resolved to its model and format. The key file is read from
				// the cache as "KeyFile_" + 3 + model id + "_" + keyfile; for example, id 57 and
				// keyfile k1 give KeyFile_357_k1.
				if(!TextUtils.isEmpty(remoterModel.m_code))
				{
					modelsModel =IrCodeDao.queryModelByCode(mActivity, remoterModel.m_code,stbDeviceType);
					formatModel =IrCodeDao.queryFormat(mActivity,modelsModel.m_format_id,stbDeviceType);
					String keyString = FileUtils.readTextFile(mActivity,
							"KeyFile_" + stbDeviceType + modelsModel.id + "_" + modelsModel.m_keyfile);
					// Cache miss: the keys are requested from the server with a progress dialog,
					// and onSucceeded writes the file and fills keyList.
					if (keyString ==null)
					{
						httpHelper =new HttpRequestHelper(mActivity, requestQueue, this);
						httpHelper.setProgressOptions("正在获取数据中...", true);
						httpHelper.requestNoTag("QueryKeysWithKeyFile", 
								RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, stbDeviceType, DevicePrefs.getMasterDevice(mActivity).mac), true); 
					    showTitle(title);
					} else
					{
						// Cache hit: the "|"-separated codes are loaded into keyList, but nothing
						// is sent until a key is pressed.
						String[] keys = keyString.split("\\|");
						for (String code : keys)
						{
							keyList.add(code);
						}
						formatModel =IrCodeDao.queryFormat(mActivity,modelsModel.m_format_id,stbDeviceType);
						TextView remoterInfo =(TextView)rootView.findViewById(R.id.remoterInfo_stb);
						remoterInfo.setText(brandsModel ==null ? "" : brandsModel.brandname);
						showTitle(title);
					}
				}else
				{
					TextView remoterInfo =(TextView)rootView.findViewById(R.id.remoterInfo_stb);
					remoterInfo.setText(brandsModel ==null ? "" : brandsModel.brandname);
					showTitle(title);
				}
			}else
			{
				TextView remoterInfo =(TextView)rootView.findViewById(R.id.remoterInfo_stb);
				remoterInfo.setText(brandsModel ==null ? "" : brandsModel.brandname);
				showTitle(title);
			}
		}

		// 注册广播侦听设备列表变化
		deviceListReceiver = new STBRemoterReceiver(this);
		// Listens for device-list updates and for a remote chosen on the search page.
		mActivity.registerReceiver(deviceListReceiver, new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));
		modelReceiver = new STBRemoterModelReceiver(this);
		mActivity.registerReceiver(modelReceiver, 
				new IntentFilter("Action_SelectedTheSearchRomoter"));
		// A second call is harmless: initSocket does nothing once socketClient exists.
		initSocket();
		//加载弹出框
		numPanel =new FloatPopup(layoutInflater, R.layout.popup_layout_stbnum,this,null);
		menuPanel =new FloatPopup(layoutInflater, R.layout.popup_layout_stbmenu,this,null);
		
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The socket is released and nulled with the view, so a recreated view gets a fresh client
		// from initSocket.
		if (socketClient != null)
		{
			AppUtils.releaseSocket(mActivity, socketClient);
			socketClient.stop();
			socketClient = null;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// 解注册广播
		if (deviceListReceiver != null)
		{
			// Each receiver is unregistered only if it was created, so a fragment destroyed before
			// onActivityCreated does not fail here.
			mActivity.unregisterReceiver(deviceListReceiver);
		}

		if(modelReceiver !=null)
		{
			mActivity.unregisterReceiver(modelReceiver);
		}
		
	}

	private String buildTitle()
	{
		// Builds the title from the brand name, the localized set-top-box word and a 1-based
		// counter; for example, modelIndex 0 with model_q 12 gives "(1/12)". brandsModel must be
		// non-null.
		return brandsModel.brandname +mActivity.getResources().getString(R.string.string_STB)+
				"("+(modelIndex + 1) + "/" + brandsModel.model_q + ")";
	}

	// 切换到当前序号的型号并刷新按键
	void selectCurrentModel()
	{
		// The flag makes getCurrentKey use slot 13, so refreshKeys sends the new model's power
		// code as a test.
		indexChanged = true;
		showTitle(buildTitle());
		refreshKeys();
	}

	// 打开码库搜索页面
	void openSearchFragment()
	{
		// The search page receives the remote, the brand's code list and device type 3.
		searchFragment.setArguments(mArguments);
		android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		transaction.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("remoterModel", remoterModel);
		bundle.putSerializable("mCodeList", codeList);
		bundle.putInt("deviceType", stbDeviceType);
		searchFragment.setArguments(bundle);
		transaction.add(R.id.main_content, searchFragment);
		transaction.commit();
	}

	/**
	 * Opens the NFC screen in create mode with the slide-in animation.
	 */
	void openNfcActivity()
	{
		Intent intent = new Intent(mActivity, NFCActivity.class);
		intent.putExtra("create", true);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	// 发送DIY学习指令
	void startDiyLearning()
	{
		// Marks learning mode and shows a loading dialog. The packet is sent only when both the
		// master device and the socket exist; it is "A8" + master MAC + eight zero digits +
		// diyCode, with a checksum appended.
		diyLearning = true;
		LoadingDialog.showWithCallback(mActivity, false, true, null);
		if (masterModel != null)
		{
			String address = masterModel.mac + "00000000";
			packetData = ByteUtils.hexToBytes("A8" + address + diyCode);
			if (socketClient != null)
			{
				new StringBuilder("发送DIY学习指令：").append(ByteUtils.bytesToHex(packetData));
				socketClient.send(ByteUtils.appendChecksum(packetData));
			}
		}
	}
		
	// 初始化Socket
	private void initSocket()
	{
		// Starts at most one UDP client, running it on its own thread. The last argument to init
		// is 4 when the app uses a module connection and -1 otherwise.
		if (socketClient == null)
		{
			socketClient = new UdpSocketClient();
			socketClient.init(mActivity, AppUtils.getServerIp(mActivity), AppUtils.getServerPort(mActivity), 
					AppUtils.isModuleConnection(mActivity) ? 4 :-1);
			socketClient.setDataListener(new STBRemoterDataListener(this));
			new Thread(socketClient).start();
		}
	}
	
	// 向网络中发送数据
	private void sendPacket(String com)
	{
		// A null command, meaning buildKeyString found nothing to send, is dropped. The frame is
		// 0xDF, then the master MAC, then the relay field (ten zero digits when there is no relay,
		// else "01" + relay MAC), then the command, then 0x11 0x55, with the checksum filled in
		// last.
		if(com !=null)
		{
			String relayID = AppUtils.isEmpty(remoterModel.ralayMac) ? 
					"0000000000" : ("01" + remoterModel.ralayMac);
			packetData = ByteUtils.concatBytes(new byte[] { (byte) 0xDF }, ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac), ByteUtils.hexToBytes(relayID),
					ByteUtils.hexToBytes(com), new byte[] { 0x11, 0x55 });
			if (socketClient != null)
			{
				socketClient.send(ByteUtils.fillChecksum(packetData));
				new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(packetData)));
			}
		}
	}
	
	/**
	 * Returns null when there is no format, the key is empty, or a segment is longer than the key
	 * digits that remain. An rv string that is empty or "0-0|" returns the template unchanged.
	 */
	private String buildKeyString()
	{
		if (formatModel == null)
		{
			return null;
		}
		LoadingDialog.dismissAll();
		String key = getCurrentKey();
		String c3sKey = key.replace(",", "");
		if(c3sKey.length() ==0)//按键为空则不发送
		{
			return null;
		}
		String formatString = formatModel.format_string.replace(",", "");
		String rvString = formatModel.c3rv;
		String[] rv = rvString.split("\\|");
		if(!AppUtils.isEmpty(rvString) && !"0-0|".equals(rvString))
		{
			// Each "position-length" entry is in bytes, so it is doubled to hex digits. Example:
			// template 00,11,22,33,44 with rv "1-2|" and key "AA,BB" gives "00" + "AABB" + "3344"
			// = "00AABB3344".
			for (int i = 0; i < rv.length; i++)
			{
				// An entry without a dash stops the substitution, and the partly filled template
				// is returned.
				if (!rv[i].contains("-")) //不包含-返回
					break;
				int position = Integer.parseInt(rv[i].split("-")[0]);
				int length = Integer.parseInt(rv[i].split("-")[1]);
				if (length * 2 > c3sKey.length())
				{
					return null;
				}
				String value = c3sKey.substring(0, length * 2);
				// The used digits are removed only when more remain, so the next segment starts
				// after them.
				if (c3sKey.length() > length * 2)
					c3sKey = c3sKey.substring(length * 2);
				formatString = formatString.substring(0, position * 2) + value
						+ formatString.substring((position + length) * 2);
			}
		}
		return formatString;
	}

	/**
	 * Reads slot keyCode-1, or slot 13 right after a model change. A missing slot or a bad index
	 * yields "", which makes buildKeyString return null so nothing is sent; for example, OK (22)
	 * reads index 21.
	 */
	private String getCurrentKey()
	{
		String key = "";
		try
		{
			key = (String) keyList.get((indexChanged ? 13 : keyCode) - 1);
		} catch (Exception e)
		{
		}
		return key;
	}

	/**
	 * Set by the model-stepping paths so the next send uses the power slot; every tap clears it
	 * again in onClick.
	 */
	boolean indexChanged = false;

	/**
	 * Only the key-setting cases fall through to the send or capture step at the end. Panels,
	 * power, save and model stepping return early.
	 */
	@Override
	public void onClick(View v)
	{
		if (mActivity == null)
			return;
		// Taps less than 200 ms apart are ignored.
		if (AppUtils.isFastDoubleClick(200))
			return;
		indexChanged = false;

		switch (v.getId())
		{
		case R.id.tvBtnOk_stb:
			keyCode = 22;
			break;
		case R.id.tvBtnDown_stb:
			keyCode = 19;
			break;
		case R.id.tvBtnUp_stb:
			keyCode = 18;
			break;
		case R.id.tvBtnLeft_stb:
			keyCode = 20;
			break;
		case R.id.tvBtnRight_stb:
			keyCode = 21;
			break;
		case R.id.tvBtnVolumeUp_stb:
			keyCode = 16;
			break;
		case R.id.tvBtnVolumeDown_stb:
			keyCode = 17;
			break;
		case R.id.stbPower_stb: //机顶盒电源
			keyCode = 13;
			break;
		case R.id.tvMunu_stb: //显示菜单键
			v.setTag(R.id.STBPopupTag,menuPanelTag);
			menuPanel.show(mActivity, v, true);
			return;
		case R.id.tvPower_stb: //电源键
			// A long press sets powerLongPressed first, and onLongClick returns false, so the
			// click that follows the long press skips this branch.
			if(!powerLongPressed)
			{
				String currentStatus ="";
				try
				{
					// The power state is read from the remote's JSON status. A missing key, bad
					// JSON or an empty value leads to the prompt to learn the key first.
					JSONObject json =AppUtils.isEmpty(remoterModel.currentStatus) ? new JSONObject() : 
						new JSONObject(remoterModel.currentStatus);
					currentStatus =json.getString("电视机电源");
				}catch(JSONException exp) {}
				if(AppUtils.isEmpty(currentStatus) )
				{
					MessageDialog.showSingTip((Context) mActivity, R.string.kindlyReminder,R.string.string_insert_studycanUse_tip,
							R.string.string_study_later, R.string.string_iwanttostudy, false,
						(ActionCallback) new STBRemoterRetryCallback(this), (DialogInterface.OnDismissListener) null);
				}else
				{
					//手机震动提示
					AppUtils.vibrate(mActivity);
					if(!AppUtils.isEmpty(currentStatus))
					{
						String relayID = AppUtils.isEmpty(remoterModel.ralayMac) ? 
								"0000000000" : ("01" + remoterModel.ralayMac);
						// The stored status is sent as the command in a frame that starts with
						// 0xA9 and otherwise matches sendPacket's layout.
						packetData = ByteUtils.concatBytes(new byte[] { (byte) 0xA9 }, ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac), ByteUtils.hexToBytes(relayID),
								ByteUtils.hexToBytes(currentStatus), new byte[] { 0x11, 0x55 });
						if (socketClient != null)
						{
							socketClient.send(ByteUtils.fillChecksum(packetData));
							new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(packetData)));
						}
					}
		
				}
			}
			return;
		case R.id.tvNum_stb:
			v.setTag(R.id.STBPopupTag, numPanelTag);
			numPanel.show(mActivity, v, true);
			return;
		case R.id.tvBack_stb:
			keyCode = 29;
			break;
		case R.id.tvMute_stb:
			keyCode = 34;
			break;
		case R.id.tvBtnChDown_stb:
			keyCode = 15;
			break;
		case R.id.tvBtnChUp_stb:
			keyCode = 14;
			break;
		case R.id.ImageHome:
			keyCode =47;
			if(menuPanel !=null)
			{
				menuPanel.dismiss();
			}
			break;
		case R.id.ImageMenu:
			keyCode =24;
			if(menuPanel !=null)
			{
				menuPanel.dismiss();
			}
			break;
		case R.id.btnNum01: //数字键1-9
			keyCode =1;
			break;
		case R.id.btnNum02:
			keyCode =2;
			break;
		case R.id.btnNum03:
			keyCode =3;
			break;
		case R.id.btnNum04:
			keyCode =4;
			break;
		case R.id.btnNum05:
			keyCode =5;
			break;
		case R.id.btnNum06:
			keyCode =6;
			break;
		case R.id.btnNum07:
			keyCode =7;
			break;
		case R.id.btnNum08:
			keyCode =8;
			break;
		case R.id.btnNum09:
			keyCode =9;
			break;
		case R.id.btnNum00:
			keyCode =10;
			break;
		case R.id.btnSave_stb: //保存设备
			// A model without its cached key file cannot be saved; the user must retry once the
			// keys have been fetched.
			if (modelsModel != null)
			{
				String keyString = FileUtils.readTextFile(mActivity, 
						"KeyFile_" + stbDeviceType + modelsModel.id + "_"
								+ modelsModel.m_keyfile);
				if(keyString ==null)
				{
					AppUtils.showToast(mActivity, R.string.string_hadnoremoterData_retry);
				    return;
				}
			}
			rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
			remoterModel.lastTime =AppUtils.currentTime();
			// A new remote is given the master MAC and inserted as both a remote and a slave row;
			// an existing one updates both rows. Both paths then go to screen 53.
			if (isNewRemoter)
			{
				remoterModel.masterID = DevicePrefs.getMasterDevice(mActivity).mac;
				RemoterDao.insertRemoter(mActivity, remoterModel);
				SlaverDao.insertSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoterModel));
			} else
			{
				RemoterDao.updateRemoter(mActivity, remoterModel);
				SlaverDao.updateSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoterModel));
			}
			mListener.onPositionChanged(53, 1);
			return;
		// Going below 0 resets to 0 and shows a toast without resending. Otherwise the title is
		// rebuilt and the new model's keys are loaded.
		case R.id.tvPre_stb:
			indexChanged = true;
			modelIndex--;
			if (modelIndex < 0)
			{
				modelIndex = 0;
				AppUtils.showToast(mActivity, R.string.string_istheFirst);
				return;
			}
			
			showTitle(buildTitle());
			refreshKeys();
			return;
		case R.id.tvNext_stb:
			indexChanged = true;
			modelIndex++;
			// For example, with model_q 5 and modelIndex at 4, Next makes it 5, which is clamped
			// back to 4 and followed by the "no more" toast.
			int maxModel = brandsModel.model_q;
			if (modelIndex > maxModel - 1)
			{
				modelIndex = maxModel - 1;
				AppUtils.showToast(mActivity, R.string.string_havenomore);
				return;
			}
			showTitle(buildTitle());
			refreshKeys();
			return;
		}
		
		AppUtils.vibrate(mActivity);
		// Capture mode stores the chosen key, named from keyCode, with a fixed 1000 interval,
		// closes both panels and goes to screen 22. Nothing is transmitted.
		if(getCmdOption)
		{
			sceneCmdModel.mac =remoterModel.remoterID;
			sceneCmdModel.name =remoterModel.name;
			sceneCmdModel.Interval =1000; //时长
			sceneCmdModel.masterID =DevicePrefs.getMasterMacUpper(mActivity);
			sceneCmdModel.titleKey =RemoterModel.getSTBKeyNameByTag(mActivity, keyCode);
			if(createCmd)
			{
				SceneCmdDao.insert(mActivity, sceneCmdModel);
			}else
			{
				SceneCmdDao.update(mActivity, sceneCmdModel);
			}  
			if(menuPanel !=null) //关闭面板
			{
				menuPanel.dismiss();
			}
			if(numPanel !=null)
			{
				numPanel.dismiss();
			}
			mListener.onPositionChanged(22, 1);
		}else
		{
			// A remote without a model code sends nothing.
			if (!TextUtils.isEmpty(remoterModel.m_code))
			{
				sendPacket(buildKeyString());
			}
		}
	}
	
	boolean powerLongPressed = false; // 标记电源是不是被长按了

	/**
	 * The return value false lets the normal click still fire; powerLongPressed is what stops it
	 * from acting.
	 */
	@Override
	public boolean onLongClick(View v)
	{

		switch (v.getId())
		{
		case R.id.tvPower_stb:
			powerLongPressed = true;
			MessageDialog.showTip(mActivity, R.string.kindlyReminder, R.string.string_restudyPower,
					new STBRemoterDeleteCallback(this), new STBRemoterDismissListener(this));
			break;

		default:
			break;
		}
		return false;

	}


	/**
	 * Requires codeList to hold an entry at modelIndex and remoterModel to be non-null. The info
	 * line shows the model label, or the brand name when the label is empty.
	 */
	private void refreshKeys()
	{
		String code =(String)codeList.get(modelIndex);
		modelsModel =IrCodeDao.queryModelByCode(mActivity,code,stbDeviceType);
		formatModel =IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id, stbDeviceType);
		remoterModel.m_code =(String)codeList.get(modelIndex); //刷新Code
		
		TextView remoterInfo =(TextView)rootView.findViewById(R.id.remoterInfo_stb);
		String brandName = AppUtils.isEmpty(modelsModel.m_label) ?( brandsModel ==null ? "" :
			brandsModel.brandname) : modelsModel.m_label;
		remoterInfo.setText(brandName);
		new StringBuilder("电视机品牌:").append(modelsModel.m_search_string).append(",keyfile:")
				.append(modelsModel.m_keyfile).append(",code:").append(modelsModel.m_code).append(",key_squency:")
				.append(modelsModel.m_key_squency).append(",format_id:").append(modelsModel.m_format_id);
		String keyString = FileUtils.readTextFile(mActivity,
				"KeyFile_" + stbDeviceType + modelsModel.id + "_" + modelsModel.m_keyfile);
		// A cached file fills keyList at once and sends the current key. Otherwise the fetch goes
		// through onSucceeded, which sends once the keys arrive.
		if (keyString != null)
		{
			String[] keys = keyString.split("\\|");
			keyList.clear();
			for (String code2 : keys)
			{
				keyList.add(code2);
			}
			sendPacket(buildKeyString());
				
		} else
		{
			httpHelper =new HttpRequestHelper(mActivity, requestQueue, this);
			httpHelper.setProgressOptions("正在获取数据中...", true);
			httpHelper.requestNoTag("QueryKeysWithKeyFile", 
					RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, stbDeviceType, DevicePrefs.getMasterDevice(mActivity).mac), true); 
			    
		}
	}
	
	/**
	 * Key data arrives as the "|"-separated text in tipTitle. It is written to the same cache name
	 * that refreshKeys and save read, then loaded and sent.
	 */
	@Override
	public void onSucceeded(String requestTag, ErrorTip errorTip)
	{
		LoadingDialog.dismissAll();
		LoadingDialog.dismissAll();
		if (mActivity == null)
			return;
		if (errorTip.enabled && !AppUtils.isEmpty(errorTip.tipTitle))
		{
			if ("QueryKeysWithKeyFile".equals(requestTag))
			{
				boolean writeToFile = FileUtils.writeTextFile(mActivity, 
						"KeyFile_" + stbDeviceType + modelsModel.id + "_"
							+ modelsModel.m_keyfile, errorTip.tipTitle);
				// If the cache write fails, an error message is shown and keyList is left
				// unchanged.
				if(!writeToFile)
				{
					mActivity.getResources().getString(R.string.string_write_file_err);
					AppUtils.showMessage(mActivity, mActivity.getResources().getString(R.string.string_write_file_err));
				}else
				{
					String[] keys = errorTip.tipTitle.split("\\|");
					keyList.clear();
					for (String code2 : keys)
					{
						keyList.add(code2);
					}
					sendPacket(buildKeyString());
				}
			}
		} else
		{
			// A disabled tip or an empty payload is shown to the user as the error.
			errorTip.showTip(mActivity);
		}
		
	}
}
