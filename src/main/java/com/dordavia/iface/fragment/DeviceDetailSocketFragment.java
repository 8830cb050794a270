/*
 * Shows a socket's detail screen, with its name in the title bar, a summary of its temperature
 * ("smart") tasks and timer tasks read from the local DAOs, and two buttons that open the task
 * pages. onActivityCreated finds the views, fills the summaries, builds the UI handler once and
 * registers an "IsCheck" broadcast receiver. onDestroyView and onDestroy close the UDP client and
 * drop the handler, and onDestroy also unregisters the receiver. The static connectAndQuery helper
 * rebuilds the UDP client, sends a checksummed query and attaches the switch listener. showLoading
 * and hideLoading drive the shared loading overlay and animation.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.DeviceHelper;
import com.dordavia.common.TitleBar;
import com.dordavia.database.SocketTempDao;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.iface.model.SocketTempModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeviceDetailSocketFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read from the "switchModel" argument in onActivityCreated and used to build both the query
	 * command and the task-page arguments.
	 */
	SocketModel socket;

	private TextView smartTaskTip;
	private TextView timerTaskTip;
	private Button smartButton;
	private Button timerButton;
	CheckBox switchBox;
	
	UdpSocketClient socketClient;
	MasterModel master;
	private final String TAG = DeviceDetailSocketFragment.class.getSimpleName();
	/**
	 * Appended as hex after the command in the query string built by connectAndQuery.
	 */
	String password = "0000";
	String command;
	byte[] commandBytes;
	boolean smartTaskEnabled;
	
	Fragment currentFragment;
	private RelativeLayout animWarp;
	private ImageView animImage;
	private AnimationDrawable animation;
	
	private List timerTasks = new ArrayList<>();
	private List smartTasks = new ArrayList<SocketTempModel>();
	/**
	 * Set by the scan loop in refreshTaskStatus and then read by it to choose the smart-task text.
	 */
	private boolean hasEnabledTask; //是否有启用的智能任务
	private SocketStateReceiver checkReceiver;
	boolean pending = false;
	boolean loaded = false;
	/**
	 * refreshTaskStatus consults smartTaskEnabled only when mode is 1 and no stored task is
	 * enabled.
	 */
	int mode = 0;
	boolean handleMessage = false;


	View rootView;

	// 显示插座引导图
	static void showPlugGuide(DeviceDetailSocketFragment fragment) {
		ImageView guideView = (ImageView) fragment.mActivity.findViewById(R.id.ImageGuidePlug);
		guideView.setVisibility(View.VISIBLE);
		guideView.setBackgroundResource(R.drawable.image_plugguide01);
		guideView.setOnClickListener(new SocketGuideToggleListener(fragment, guideView));
	}

	static void openNfcActivity(DeviceDetailSocketFragment fragment) {
		Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
		intent.putExtra("create", true);
		fragment.mActivity.startActivity(intent);
		fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	static boolean setHandleMessage(DeviceDetailSocketFragment fragment) {
		fragment.handleMessage = true;
		return true;
	}

	// 重新连接并发送A4状态查询命令
	static void connectAndQuery(DeviceDetailSocketFragment fragment) {
		// Any previous client is closed first, so only one client per fragment stays open.
		if (fragment.socketClient != null) {
			fragment.socketClient.close();
			fragment.socketClient = null;
		}
		fragment.socketClient = new UdpSocketClient();
		fragment.master = DevicePrefs.getMasterDevice(fragment.mActivity);
		String host = AppUtils.getSocketHost(fragment.mActivity);
		int port = AppUtils.getSocketPort(fragment.mActivity);
		// Direct mode passes 4 to configure, and every other case passes -1.
		int connectMode = AppUtils.isDirectMode(fragment.mActivity) ? 4 : -1;
		fragment.socketClient.configure(fragment.mActivity, host, port, connectMode);
		fragment.socketClient.setCallback(new SocketDataListener(fragment));
		// The client runs on its own thread and is started before the first send.
		new Thread(fragment.socketClient).start();
		// Without a relay MAC a fixed twelve-character filler is used; otherwise "0100" is put in
		// front of the relay MAC. For relay "AABBCCDDEEFF" this gives "0100AABBCCDDEEFF".
		String relayPart = AppUtils.isEmpty(fragment.socket.ralayMac) ? "000000000000" : "0100" + fragment.socket.ralayMac;
		fragment.command = fragment.master.mac + fragment.socket.mac + relayPart;
		// Gives the bytes of "A4" + master MAC + socket MAC + relay part + password, and the next
		// line appends a checksum to them.
		fragment.commandBytes = ByteUtils.hexToBytes("A4" + fragment.command + fragment.password);
		fragment.commandBytes = ByteUtils.appendChecksum(fragment.commandBytes);
		fragment.socketClient.send(fragment.commandBytes);
		// Records which command was sent last under the "Socket_Last_sendCMD" key.
		AppUtils.putString(fragment.mActivity, "Socket_Last_sendCMD", "A4");
		fragment.showLoading();
		// The switch gets its click listener only after the query has been sent.
		fragment.switchBox.setOnClickListener(new SocketToggleClickListener(fragment));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_devicedetail_main, container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		smartTaskTip = (TextView) mActivity.findViewById(R.id.smarttask_tip);
		timerTaskTip = (TextView) mActivity.findViewById(R.id.timertask_tip);
		switchBox = (CheckBox)mActivity.findViewById(R.id.device_switch);
		animWarp = (RelativeLayout) mActivity.findViewById(R.id.AnimWarp);
		animImage = (ImageView) mActivity.findViewById(R.id.AnimImage);
		animation = (AnimationDrawable) animImage.getDrawable();

		// When this is null the title, task summaries, buttons and handler are skipped, but the
		// guide check and receiver registration below still run.
		socket = (SocketModel) mArguments.get("switchModel");
		new StringBuilder("=========================").append(socket);
		if (socket != null) {
			TitleBar.fillTitleBarText(mActivity, rootView, socket.name, R.drawable.icon_titlebar_back, null,
					R.drawable.icon_titlebar_more, new SocketMenuClickListener(this));
			
			refreshTaskStatus();
	
			timerButton = (Button) mActivity.findViewById(R.id.task_fortime);
			smartButton = (Button) mActivity.findViewById(R.id.task_smart);
			timerButton.setOnClickListener(this);
			smartButton.setOnClickListener(this);
			hideLoading();
			// An existing handler is reused. onDestroyView() and onDestroy() clear it, so the next setup builds a
			// fresh one.
			if (uiHandler == null)
				uiHandler = new Handler(new SocketMessageHandler(this));

			rootView.getViewTreeObserver().addOnPreDrawListener(new SocketPreDrawListener(this));
		}
		hideLoading();;
		// 显示引导页
		if (!AppUtils.getBoolean(mActivity, AppConstants.deviceDetailSocketHideTipKey))
		{
			if(MainActivity.isDrawerClosed())
			{
				new Handler().postDelayed(new SocketDetailRunnable(this), 500);
				AppUtils.putBoolean(mActivity, AppConstants.deviceDetailSocketHideTipKey, true);
			}
		}
		// Receives the "IsCheck" broadcast sent when a temperature task is saved. It must stay
		// paired with unregisterReceiver in onDestroy(), which throws if the receiver was never
		// registered.
		IntentFilter Inetnfilter = new IntentFilter();
		Inetnfilter.addAction("IsCheck");
		checkReceiver = new SocketStateReceiver(this);
		mActivity.registerReceiver(checkReceiver, Inetnfilter);
	}
	
	@Override
	public void onDestroyView() {
		// Closes the connection and drops the handler but leaves the receiver registered. The
		// receiver is released only in onDestroy().
		super.onDestroyView();
		
		if (socketClient != null) {
			socketClient.close();
			socketClient = null;
		}
		if (uiHandler != null)
			uiHandler = null;
		
		hideLoading();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		hideLoading();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (socketClient != null) {
			// The client is passed to AppUtils.detachSocketClient before it is closed.
			AppUtils.detachSocketClient(mActivity, socketClient);
			socketClient.close();
			socketClient = null;
		}

		if (uiHandler != null) {
			uiHandler = null;
		}

		hideLoading();
		
		mActivity.unregisterReceiver(checkReceiver);
	}

	/**
	 * Repaints the title and both task summaries from the database. It dereferences socket, so it
	 * needs a non-null socket.
	 */
	public final void refreshTaskStatus() {
		TitleBar.fillTitleBarText(mActivity, rootView, socket.name, R.drawable.icon_titlebar_back, null,
				R.drawable.icon_titlebar_more, null);
		

		// 刷新智能任务状态

		List tasklist = SocketTempDao.listByMac(mActivity, socket.mac);
		int tasksize = tasklist.size();
		
		// An empty list shows the "none" text, and hasEnabledTask is not touched in that case.
		if (tasklist.size() == 0) {
			smartTaskTip.setText("智能任务：无");
		} else {
			// Stops at the first enabled task, so hasEnabledTask ends true if any task is enabled.
			// For tasks [off, on, off] it stops at index 1 with true; for [off, off] it ends false
			// from the last task.
			for (int i = 0; i <= tasksize - 1; i++) {
				hasEnabledTask = ((SocketTempModel) tasklist.get(i)).isEnable();
				if (hasEnabledTask)
					break;
			}

			if (hasEnabledTask) {
				smartTaskTip.setText("智能任务：已开启");
			}
			else if (mode == 1)
			{
				if(smartTaskEnabled)
				{
					smartTaskTip.setText("智能任务：已开启");
				}
				else{
					smartTaskTip.setText("智能任务：已关闭");
				}
			}
			else{
				smartTaskTip.setText("智能任务：已关闭");
			}
		}

		// 刷新定时任务状态
		List timerList = SocketTimerDao.listByMac(mActivity, socket.mac);

		if (timerList.size() == 0) {
			timerTaskTip.setText("无");
		} else {
			Calendar calendar = Calendar.getInstance();
			
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
			weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			
			new StringBuilder().append(timerList.size()).append("   ***");
			
			// The whole timer list goes to DeviceHelper, which builds the displayed text.
			String timerStr = DeviceHelper.buildScheduleSummary(timerList);

			timerTaskTip.setText(timerStr);
		}
	}
    Handler uiHandler;

	private int weekDay;
	
	/**
	 * Needs currentFragment to be set by onClick first. The page is added on top of main_content,
	 * not swapped in, and put on the back stack, so Back returns here. The fragment receives the
	 * new Bundle holding the socket and selecRelayDevices = true.
	 */
	final void openTaskPage() {
		currentFragment.setArguments(mArguments);
		FragmentTransaction fragTransact = manager.beginTransaction();
		 fragTransact.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
	        		                  R.anim.in_from_left, R.anim.out_to_right);
		 fragTransact.add(R.id.main_content, currentFragment);
		 Bundle arguments = new Bundle();
		 arguments.putSerializable("switchModel", socket);
		 arguments.putBoolean("selecRelayDevices", true);
		 currentFragment.setArguments(arguments);
		fragTransact.addToBackStack(null);
		fragTransact.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.task_fortime :
			currentFragment = new DeviceDetailSocketTimeViewFragment();
			mListener.onPositionChanged(42, 0);
			openTaskPage();
			
			break;
		case R.id.task_smart :
			currentFragment = new DeviceDetailSocketTempViewFragment();
			mListener.onPositionChanged(43, 0);
			
			openTaskPage();
			
			break;
		}
	}
	//显示加载
	final void showLoading() {
		// The null checks let show and hide run before setup has found the views, since onDestroyView(), onPause()
		// and onDestroy() all call hideLoading. Repeated calls are no-ops.
		if ((animWarp != null) && (animWarp.getVisibility() != View.VISIBLE))
			animWarp.setVisibility(View.VISIBLE);

		if ((animation != null) && (!animation.isRunning()))
			animation.start();
	}

	/**
	 * The mirror of showLoading. Because of its null checks it is safe to call before setup or
	 * more than once.
	 */
	final void hideLoading() {
		if ((animWarp != null) && (animWarp.getVisibility() != View.GONE))
			animWarp.setVisibility(View.GONE);

		if ((animation != null) && (animation.isRunning()))
			animation.stop();
	}
	
}
