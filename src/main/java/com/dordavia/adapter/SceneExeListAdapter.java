/*
 * Shows a list of scene commands and drives their timed execution. The constructor opens a UDP
 * client on its own thread with a reply listener and registers a receiver for
 * "SceneExeCountDownAction" broadcasts. startExecution takes the first item and starts a countdown
 * timer that broadcasts that action. sendCommand builds an on/off frame from the stored master
 * MAC, the item MAC and the PIN. stop and finishExecution release the client, handler and timer;
 * after that, sendCommand sends nothing because client is null.
 */
package com.dordavia.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.EditDeviceSceneFragment;
import com.dordavia.iface.fragment.MainDeviceFragment;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.CountdownTimer;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能：执行项目列表
 */  
public final class SceneExeListAdapter extends BaseAdapter {

	private final String logTag = SceneExeListAdapter.class.getSimpleName();
	
	/**
	 * 上下文环境
	 */
	Context context;
	/**
	 * 当前列表控件
	 */
	public ListView listView;
	/**
	 * 控件碎片
	 */
	BaseFragment fragment;
	/**
	 * 数据源
	 */
	public List items;
	/*
	 * 当前主机
	 */
	MasterModel master;
	/**
	 * 当前活动项目
	 */
	SceneCmdModel currentScene;;
	SceneCmdModel pendingScene;
	/*
	*数据
	*/
	byte[] sentBytes;
	/**
	 * 套件布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 图标：错误
	 */
	private Drawable failIcon;
	/**
	 * 图标：正常
	 */
	private Drawable successIcon;
	/**
	 * 客户端
	 */
	public UdpSocketClient client;
	/**
	 * 消息驱动
	 */
	Handler handler;
	
	/*
	 * 运行状态
	 */
	public int runState = 0;
	/**
	 * 密码
	 */
	String pinCode = "0000";
	
	/**
	 * -1 means no item has been started; startExecution sets it to 0.
	 */
	int currentIndex = -1;
	int pendingCount = 0;
	int pendingIndex;
	
	/**
	 * 倒计时更新UI控件
	 */
	public CountdownTimer countDownTimer;
	/**
	 * Registered in the constructor under the same action string that CountdownTimer is given, so
	 * the timer's ticks reach this receiver.
	 */
	public BroadcastReceiver countDownReceiver;
	
	/**
	 * Setup happens in this order: icons, then the message Handler, then the client and listener,
	 * then the receiver. Creating the client here means an adapter is ready to send as soon as it
	 * exists.
	 */
	public SceneExeListAdapter(Context context, BaseFragment fragment) {
		items = new ArrayList();
		runState = 0;
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		failIcon = context.getResources().getDrawable(R.drawable.icon_exefailed);
		successIcon = context.getResources().getDrawable(R.drawable.icon_exesucceed);
		successIcon.setBounds(0, 0, successIcon.getIntrinsicWidth(), successIcon.getIntrinsicHeight());
		failIcon.setBounds(0, 0, failIcon.getIntrinsicWidth(), failIcon.getIntrinsicHeight());
	if (handler == null)
		handler = new Handler(new ReplyHandler(this));
	if (client != null) {
		AppUtils.releaseClient(this.context, client);
		client.stop();
		client =  null;
	}
	
	// 创建套接字客户端并监听数据
	client = new UdpSocketClient();
	// sendCommand reads master.mac, so a master device must be stored before any command is sent.
	master = DevicePrefs.getMasterDevice(this.context);
	// The last argument is 4 when remote mode is on and -1 otherwise.
	client.init(this.context, AppUtils.getServerHost(this.context),
		AppUtils.getServerPort(this.context), AppUtils.isRemoteMode(this.context) ? 4 : -1);
	client.setListener(new DataResponseListener(this));
	// The client's loop runs on its own thread, so the constructor returns without waiting for it.
	new Thread(client).start();
	
	// 注册秒事件广播，用于倒计时
	if (countDownReceiver == null)
		countDownReceiver = new CountdownReceiver(this);
	AppUtils.registerReceiver(this.context, countDownReceiver, "SceneExeCountDownAction");
	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	int width = wm.getDefaultDisplay().getWidth();
	int height = wm.getDefaultDisplay().getHeight();
	String size = "款高度" + width + "," + height;
	}
	
	/**
	 * Any running timer is stopped first, so only one timer broadcasts at a time. A null scene
	 * only cancels. The interval uses integer division: Interval 2500 ms gives 2 s, and anything
	 * under 1000 gives 0.
	 */
	final void startCountDown(SceneCmdModel scene)
	{
		if (countDownTimer != null)
		{
			countDownTimer.stop();
			countDownTimer = null;
		}
		if (scene != null)
		{
			int interval = scene.Interval / 1000;
			countDownTimer = new CountdownTimer(context, interval, "SceneExeCountDownAction");
			countDownTimer.start();
			// The text shows at least 1 second: an Interval of 800 gives 0 above but shows as 1
			// here.
			String msg = "下一个计时" + scene.num + " 、" + scene.name + "、时间间隔:" + (scene.Interval / 1000 == 0 ? 1 : (scene.Interval / 1000));
		}
	}
	
	/**
	 * 组装开关指令并通过客户端发送
	 */
	void sendCommand(SceneCmdModel scene) {
		// The address part is the master MAC, then the item MAC, then twelve zeros. The frame
		// starts with "A1" when cmd is true and "A0" otherwise, and ends with pinCode.
		String macs = master.mac + scene.mac + "000000000000";
		if (scene.cmd) {
			sentBytes = ByteUtils.hexToBytes("A1" + macs + pinCode);
		} else {
			sentBytes = ByteUtils.hexToBytes("A0" + macs + pinCode);
		}
		if (client != null) {
			String msg = "发送指令：" + ByteUtils.bytesToHex(sentBytes);
			// The checksum is appended only to the copy that is sent; sentBytes keeps the frame
			// without it.
			client.send(ByteUtils.appendChecksum(sentBytes));
		}
	}
	
	/**
	 * 执行结束：停止客户端并通知所在碎片
	 */
	void finishExecution() {
		// stop runs first, so no further replies or ticks are handled. Each cast is tried
		// separately, and the one that does not match the fragment's type throws and is swallowed.
		// As a result, only the matching fragment closes its popups.
		stop();
		LoadingDialog.dismissAll();
		try {
			((EditDeviceSceneFragment) fragment).hidePopups();
		} catch (Exception e) {
		}
		try {
			((MainDeviceFragment) fragment).dismissPopups();
		} catch (Exception e) {
		}
	}
	
	/**
	 * An empty list returns without touching any state. Nothing is sent here; this only selects
	 * the first item and starts its countdown.
	 */
	public final void startExecution() {
		if (items.size() == 0)
			return;
		currentIndex = 0;
		currentScene = (SceneCmdModel)items.get(currentIndex);
		startCountDown((SceneCmdModel)items.get(currentIndex));
	}
	
	
	/**
	 * Each resource is checked and then nulled, so calling this twice does no harm.
	 */
	public final void stop() {
	        if (client != null) {
			AppUtils.releaseClient(context, client);
			client.stop();
			client = null;
		}
		
		if (handler != null)
			handler = null;
		if (countDownTimer != null) {
			countDownTimer.stop();
			countDownTimer = null;
		}
		runState = 0;
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The item's id is its position in the list.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public final View getView(int position, View view, ViewGroup parent) {
		TextHolder holder;
		// Rows are recycled: a new row is inflated and its TextHolder is cached in the tag only
		// when no view is passed in.
		if (view == null) {
			view = inflater.inflate(R.layout.item_sceneexe, null);
			holder = new TextHolder(this);
			holder.firstText = (TextView)view.findViewById(R.id.txt_shap);
			holder.secondText = (TextView)view.findViewById(R.id.txt_Name);
			holder.thirdText = (TextView)view.findViewById(R.id.txt_exeStatus);
			holder.fourthText = (TextView)view.findViewById(R.id.tv_noOff);
			view.setTag(holder);
		}
		else {
			holder = (TextHolder)view.getTag();
		}
		SceneCmdModel m = (SceneCmdModel)items.get(position);
		// Row numbers start at 1.
		holder.firstText.setText((position + 1) + "");
		holder.secondText.setText(m.name);
		// A non-empty titleKey is shown; otherwise the label is "开" when cmd is true and "关" when
		// it is false.
		holder.fourthText.setText(AppUtils.isEmpty(m.titleKey) ? (m.cmd ? "开": "关") : m.titleKey);
		// Idle rows show the interval in seconds as a float (2500 gives "2.5s"). Active rows show
		// "执行中". Standby rows show green success with the success icon. Any other status shows red
		// failure with the fail icon.
		if (m.exeStatus == AppConstants.modeIdle) {
			holder.thirdText.setTextColor(context.getResources().getColor(R.color.gray));
			holder.thirdText.setText(m.Interval / 1000.0f + "s......   " + "    ");
			holder.thirdText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else if (m.exeStatus == AppConstants.modeActive) {
			holder.thirdText.setTextColor(context.getResources().getColor(R.color.gray));
			holder.thirdText.setText("执行中......   ");
			String msg = "刷新" + position + "位置，" + m.name + "的 状态：" + m.exeStatus;
			holder.thirdText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else if (m.exeStatus == AppConstants.modeStandby) {
			holder.thirdText.setTextColor(context.getResources().getColor(R.color.green));
			holder.thirdText.setText("执行成功");
			holder.thirdText.setCompoundDrawablesWithIntrinsicBounds(null, null, successIcon, null);
		}
		else {
			holder.thirdText.setTextColor(context.getResources().getColor(R.color.red));
			holder.thirdText.setText("执行失败");
			holder.thirdText.setCompoundDrawablesWithIntrinsicBounds(null, null, failIcon, null);
		}
		// Stores on the item the row that now shows it. Because rows are recycled, the same View
		// can later be bound to another item.
		m.boundView = view;
		return view;
	}
}
