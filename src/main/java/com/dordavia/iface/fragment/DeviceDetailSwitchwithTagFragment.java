/*
 * Detail page for a switch with one, two or three ports. onActivityCreated inflates the layout
 * that matches the port count and gives each button its port index and an initial off status. It
 * also registers an "IsCheck" receiver, a message Handler and a pre-draw listener.
 * connectAndQueryState opens a fresh UdpSocketClient, stores the master device and builds the
 * shared commandHeader. onClick rebuilds that header for the tapped port and sends on or off
 * according to the button's stored status, while updateSwitchState writes the reported state back
 * onto the button. onClick reads master.mac and sends only when socketSender exists, so
 * connectAndQueryState must have run first. onDestroy unregisters the receiver and releases the
 * socket.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.dordavia.iface.model.SocketTimerModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

import java.util.Calendar;
import java.util.List;

/**
 * Detail page for a 1-, 2- or 3-port switch. It sends query (A4), on (A1) and off (A0) commands
 * over a UdpSocketClient and links to the timer and smart task pages.
 */
public class DeviceDetailSwitchwithTagFragment
		extends
		BaseFragment
		implements
			OnClickListener
{
	/* -- 控件声明 -- */
	private ImageView				animImage;
	private RelativeLayout			animWarp;
	private TextView				smartTaskTip;
	private TextView				timerTaskTip;
	/* -- 变量声明 -- */
	// 即将打开的页面
	Fragment						nextFragment;
	// 插座对应的model
	SocketModel						switchModel;
	// 主控model
	MasterModel						master;

	// 是否检测到智能任务
	boolean							smartTaskOn;
	// 是否开启了智能任务
	int								smartTaskState;
	// 记录过滤完的命令的头
	String							commandHeader;
	// 输出到socket的byte数据
	byte[]							encodedCommand;
	// 播放动画
	private AnimationDrawable		animDrawable;
	// socket连接
	UdpSocketClient					socketSender;

	// PIN码
	String							pinCode			= "0000";
	// 接收IsCheck广播
	private TagStateReceiver		statusReceiver;
	/**
	 * Result of the scan in refreshTipTexts: true when at least one local smart task reports
	 * isEnable.
	 */
	private boolean					smartTaskEnabled;
	/**
	 * switchButton2 and switchButton3 are left null for switches with fewer ports, which is why
	 * updateSwitchState checks each one for null.
	 */
	ImageButton						switchButton1;
	ImageButton						switchButton2;
	ImageButton						switchButton3;

	View							rootView;
	/**
	 * The button from the latest port tap, whose tagStatus chooses between the on and off command.
	 */
	private View					clickedView;

	// 命令状态标记
	boolean							commandSent		= false;
	private final String			logTag8			= "DeviceDetailSwitchwithTagFragment";

	/**
	 * Set from Calendar.DAY_OF_WEEK in refreshTipTexts, where 1 is Sunday and 7 is Saturday.
	 */
	private int						dayOfWeek;
	Handler							handler;
	boolean							guideShown		= false;
	boolean							guideDismissed	= false;

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public DeviceDetailSwitchwithTagFragment()
	{
	}

	/**
	 * 显示引导图
	 */
	static void showGuide(DeviceDetailSwitchwithTagFragment fragment)
	{
		ImageView guideView =
				(ImageView) fragment.mActivity.findViewById(R.id.iv_guide);
		guideView.setVisibility(View.VISIBLE);
		guideView.setBackgroundResource(R.drawable.image_minggui04);
		// The guide image appears with the image_minggui04 background, and its click handling is
		// left to SwitchTagImageToggleListener.
		guideView.setOnClickListener(new SwitchTagImageToggleListener(fragment, guideView));
	}

	/**
	 * 更新对应开关按钮的状态
	 */
	static void updateSwitchState(DeviceDetailSwitchwithTagFragment fragment,
			int index, String status)
	{
		// Index 0 maps to switchButton1, 1 to switchButton2 and any other value to switchButton3.
		// For example, (1, "1") selects switchButton2 and stores "1", so the next tap on it sends
		// A0.
		if (index == 0)
		{
			if (fragment.switchButton1 != null)
			{
				fragment.switchButton1.setSelected(status.equals("1"));
				fragment.switchButton1.setTag(R.id.tagStatus, status);
			}
		} else if (index == 1)
		{
			if (fragment.switchButton2 != null)
			{
				fragment.switchButton2.setSelected(status.equals("1"));
				fragment.switchButton2.setTag(R.id.tagStatus, status);
			}
		} else if (fragment.switchButton3 != null)
		{
			fragment.switchButton3.setSelected(status.equals("1"));
			fragment.switchButton3.setTag(R.id.tagStatus, status);
		}
	}

	/**
	 * Always returns true after setting the flag.
	 */
	static boolean markGuideDismissed(DeviceDetailSwitchwithTagFragment fragment)
	{
		fragment.guideDismissed = true;
		return true;
	}

	/**
	 * 建立socket连接并发送状态查询命令
	 */
	static void connectAndQueryState(DeviceDetailSwitchwithTagFragment fragment)
	{
		// Any previous client is released and closed before a new one is made, so the fragment
		// holds at most one UdpSocketClient.
		if (fragment.socketSender != null)
		{
			AppUtils.releaseSocket(fragment.mActivity, fragment.socketSender);
			fragment.socketSender.close();
			fragment.socketSender = null;
		}
		fragment.socketSender = new UdpSocketClient();
		fragment.master = DevicePrefs.getMasterDevice(fragment.mActivity);
		fragment.socketSender.init(fragment.mActivity,
				AppUtils.getSocketHost(fragment.mActivity),
				AppUtils.getSocketPort(fragment.mActivity),
				AppUtils.isRemoteConnect(fragment.mActivity) ? 4 : -1);
		fragment.socketSender.setCallback(new SwitchTagUdpResponseListener(fragment));
		// The client runs on its own thread. The query below is handed to it right after the
		// thread starts.
		new Thread(fragment.socketSender).start();
		// With no relay mac, the 12-character suffix is all zeros. With one, it is "0100" followed
		// by ralayMac, the same form onClick builds for port 0.
		if (AppUtils.isBlank(fragment.switchModel.ralayMac))
		{
			fragment.commandHeader =
					fragment.master.mac + fragment.switchModel.mac + "000000000000";
		} else
		{
			fragment.commandHeader =
					fragment.master.mac + fragment.switchModel.mac + "0100"
							+ fragment.switchModel.ralayMac;
		}
		// The hex string is the command code, then the header, then the PIN ("0000" by default).
		// The checksum is added to the bytes afterwards, not to the hex.
		fragment.encodedCommand =
				ByteUtils.hexToBytes("A4" + fragment.commandHeader + fragment.pinCode);
		fragment.encodedCommand = ByteUtils.appendChecksum(fragment.encodedCommand);
		fragment.socketSender.send(fragment.encodedCommand);
		// Records A4 under the key "Switch_Last_sendCMD", which onClick overwrites with A1 or A0.
		AppUtils.putString(fragment.mActivity, "Switch_Last_sendCMD", "A4");
		fragment.startAnimation();
	}

	static boolean markCommandSent(DeviceDetailSwitchwithTagFragment fragment)
	{
		fragment.commandSent = true;
		return true;
	}

	/**
	 * 打开下一个页面
	 */
	final void openRelaySelection()
	{
		// The later setArguments call replaces this bundle, so the next page gets only switchModel
		// and selecRelayDevices set to true. Both calls happen before commit.
		nextFragment.setArguments(mArguments);

		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		ft.add(R.id.main_content, nextFragment);

		Bundle args = new Bundle();
		args.putSerializable("switchModel", switchModel);
		args.putBoolean("selecRelayDevices", true);
		nextFragment.setArguments(args);

		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 开始动画
	 */
	final void startAnimation()
	{
		// Both null checks matter because the views are looked up only in onActivityCreated. The
		// state checks make repeated calls harmless.
		if (animWarp != null
				&& animWarp.getVisibility() != View.VISIBLE)
		{
			animWarp.setVisibility(View.VISIBLE);
		}
		if (animDrawable != null && !animDrawable.isRunning())
		{
			animDrawable.start();
		}
	}

	/**
	 * 停止动画
	 */
	final void stopAnimation()
	{
		// Mirror of startAnimation: hides the overlay and stops the frames only when they are
		// showing, so it can be called any number of times.
		if (animWarp != null
				&& animWarp.getVisibility() != View.GONE)
		{
			animWarp.setVisibility(View.GONE);
		}
		if (animDrawable != null && animDrawable.isRunning())
		{
			animDrawable.stop();
		}
	}

	/**
	 * 打开NFC页面
	 */
	static void openNfcCreate(DeviceDetailSwitchwithTagFragment fragment)
	{
		Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
		// The "create" extra set to true is what this launch passes to NFCActivity.
		intent.putExtra("create", true);
		fragment.mActivity.startActivity(intent);
		fragment.mActivity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 加载fragment显示内容
		rootView =
				inflater.inflate(R.layout.fragment_devicedetail_switch,
						container, false);
		rootView.setOnTouchListener(this);

		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// 获取插座model
		switchModel = (SocketModel) this.mArguments.get("switchModel");

		// 显示标题
		TitleBar.showTitleBarText(mActivity, rootView, switchModel.name,// 显示的title的文字
				R.drawable.icon_titlebar_more,
				new SwitchTagPopupClickListener(this));

		smartTaskTip = (TextView) mActivity.findViewById(R.id.smarttask_tip);
		timerTaskTip = (TextView) mActivity.findViewById(R.id.timertask_tip);

		// 动画显示控件实例化
		animWarp = (RelativeLayout) mActivity.findViewById(R.id.AnimWarp);
		animImage = (ImageView) mActivity.findViewById(R.id.AnimImage);
		// The cast assumes AnimImage's drawable is an AnimationDrawable.
		animDrawable = (AnimationDrawable) animImage.getDrawable();

		/*
		 * === 构建决定UI布局的根局部view ========================================================
		 */
		View innerLayout;
		// switchModel.tag picks the layout: 3 gives three buttons, 2 gives two, and any other
		// value gives one.
		RelativeLayout layout =
				(RelativeLayout) mActivity.findViewById(R.id.innerLayout);
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		// 根据开关设备路数填充界面
		if (switchModel.tag == 3)// 3路开关
		{
			innerLayout = inflater.inflate(R.layout.switchlayout_tag3, null);
			// ImageButton开关按钮
			switchButton1 =
					(ImageButton) innerLayout.findViewById(R.id.switchTag1);
			switchButton2 =
					(ImageButton) innerLayout.findViewById(R.id.switchTag2);
			switchButton3 =
					(ImageButton) innerLayout.findViewById(R.id.switchTag3);

			switchButton1.setOnClickListener(this);
			switchButton2.setOnClickListener(this);
			switchButton3.setOnClickListener(this);

			// tag保存序号
			switchButton1.setTag(R.id.tag, "0");
			// These strings are parsed in onClick to choose the port code, so they must stay "0",
			// "1" and "2".
			switchButton2.setTag(R.id.tag, "1");
			switchButton3.setTag(R.id.tag, "2");
			// 标识当前是否是打开状态
			switchButton1.setTag(R.id.tagStatus, "0");
			switchButton2.setTag(R.id.tagStatus, "0");
			switchButton3.setTag(R.id.tagStatus, "0");

		} else if (switchModel.tag == 2)// 2路开关
		{
			innerLayout = inflater.inflate(R.layout.switchlayout_tag2, null);
			switchButton1 =
					(ImageButton) innerLayout.findViewById(R.id.switchTag1);
			switchButton2 =
					(ImageButton) innerLayout.findViewById(R.id.switchTag2);

			switchButton1.setOnClickListener(this);
			switchButton2.setOnClickListener(this);
			// tag保存序号
			switchButton1.setTag(R.id.tag, "0");
			switchButton2.setTag(R.id.tag, "1");

			switchButton1.setTag(R.id.tagStatus, "0");
			switchButton2.setTag(R.id.tagStatus, "0");

		} else// 1路开关
		{
			innerLayout = inflater.inflate(R.layout.switchlayout_tag1, null);

			// ImageButton开关按钮
			switchButton1 =
					(ImageButton) innerLayout.findViewById(R.id.switchTag1);
			// 给开关按钮设置事件监听
			switchButton1.setOnClickListener(this);
			// tag保存序号
			switchButton1.setTag(R.id.tag, "0");
			// 标识当前是否是打开状态

			switchButton1.setTag(R.id.tagStatus, "0");

		}

		// Clearing first means only the newly inflated port layout is shown.
		layout.removeAllViews();
		layout.addView(innerLayout);

		/**
		 * 控件的事件处理
		 */
		mActivity.findViewById(R.id.task_fortime).setOnClickListener(this);
		mActivity.findViewById(R.id.task_smart).setOnClickListener(this);
		/**
		 * 初始化界面显示
		 */
		// 刷新界面
		refreshTipTexts();

		// 首次进入时延迟显示引导
		if (!AppUtils.getBoolean(mActivity,
				AppConstants.plugFragmentHideTipKey)
				&& MainActivity.isDrawerClosed())
		{
			// The guide runs after 500 ms, and only when the hide-tip key is still false and the
			// drawer is closed. The key is then set to true, so this happens at most once.
			new Handler().postDelayed(
					new SwitchTagDelayedRunner(this), 500L);

			AppUtils.putBoolean(
					mActivity,
					AppConstants.plugFragmentHideTipKey,
					true);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("IsCheck");

		// 注册IsCheck广播接收器
		statusReceiver = new TagStateReceiver(this);
		// Registered here and unregistered in onDestroy(). The two calls must stay paired.
		mActivity.registerReceiver(statusReceiver, filter);
		// 停止动画
		this.stopAnimation();

		// handler for handle message from other components
		if (handler == null)
		{
			// The Handler is created only once, even if onActivityCreated runs again.
			handler = new Handler(new SwitchTagMessageHandler(this));
		}

		rootView.getViewTreeObserver().addOnPreDrawListener(
				new SwitchTagPreDrawListener(this));
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// 注销广播接收器
		mActivity.unregisterReceiver(statusReceiver);
		// Releasing and nulling the client here matches connectAndQueryState, so no UDP client
		// outlives the fragment.
		if (socketSender != null)
		{
			AppUtils.releaseSocket(mActivity, socketSender);
			socketSender.close();
			socketSender = null;
		}
	}

	/**
	 * 根据插座名称更新标题
	 */
	public final void updateTitleBar()
	{
		TitleBar.fillTitleBarText(mActivity, rootView, switchModel.name, // 标题上显示的开关设备的名字
				R.drawable.icon_titlebar_back,
				null,
				R.drawable.icon_titlebar_more,
				null);
	}

	/**
	 * 刷新各种值设备位显示
	 */
	public final void refreshTipTexts()
	{
		updateTitleBar();
		/*
		 * 智能任务显示
		 */
		// 读取本地智能任务
		List<SocketTempModel> tasklist =
				SocketTempDao.listByMac(mActivity,
						switchModel.mac);
		// The smart task label shows "无" when there are no local tasks, and on when any task is
		// enabled. Otherwise it follows smartTaskOn when smartTaskState is 1, and shows off for
		// any other state.
		if (tasklist.size() != 0)
		{
			// Stops at the first local smart task whose enable flag is set.
			for (int i = 0; i < tasklist.size(); i++)
			{
				smartTaskEnabled = tasklist.get(i).isEnable();
				if (smartTaskEnabled)
				{
					break;
				}
			}

			if (smartTaskEnabled == true)
			{
				// 显示智能任务已开启
				smartTaskTip.setText("智能任务：已开启");
			} else
			{
				if (smartTaskState == 1)
				{
					if (smartTaskOn == true)
					{
						// 显示智能任务已开启
						smartTaskTip.setText("智能任务：已开启");
					} else
					{
						// 显示智能任务已关闭
						smartTaskTip.setText("智能任务：已关闭");
					}
				} else
				{
					smartTaskTip.setText("智能任务：已关闭"); // 显示智能任务已关闭
				}
			}

		} else
		{
			smartTaskTip.setText("智能任务：无");
		}

		/*
		 * 独立变量TextView显示
		 */
		// 获取定时任务表总数
		List<SocketTimerModel> timerTasklist =
				SocketTimerDao.listByMac(mActivity,
						switchModel.mac);
		// The timer label shows "无" when no local timers exist for this mac. Otherwise the text
		// comes from DeviceHelper.buildScheduleSummary.
		if (timerTasklist.size() == 0)
		{
			timerTaskTip.setText("无"); // 显示无定时器标签
		} else
		{
			final Calendar c = Calendar.getInstance(); // 获取当前星期索引
			dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			timerTaskTip.setText(DeviceHelper.buildScheduleSummary(
					timerTasklist));
		}

	}

	/**
	 * 开关点击事件
	 */
	@Override
	public void onClick(View v)
	{
		// A tap within 500 ms of the last one is dropped, and any running animation is stopped.
		if (AppUtils.isFastClick(500))
		{
			this.stopAnimation();
			this.stopAnimation();
			return;
		}

		// The two task entries open their pages and return before any switch command is built.
		switch (v.getId())
		{
		// 定时任务
		case R.id.task_fortime:
			nextFragment = new DeviceDetailSocketTimeViewFragment();
			this.mListener.onPositionChanged(42, 0);
			openRelaySelection();
			return;

		// 智能任务
		case R.id.task_smart:
			nextFragment = new DeviceDetailSocketTempViewFragment();

			this.mListener.onPositionChanged(43, 0);

			openRelaySelection();
			return;
		}

		// If the tag is missing or not a number, the index stays 0 and the command targets the
		// first port.
		int switchPortIndex = 0;

		// 取得记录在view中的开关序号
		try
		{
			switchPortIndex =
					Integer.parseInt(v.getTag(R.id.tag)
							.toString());
		} catch (Exception e)
		{
		}

		// 记录被点击的view
		clickedView = v;

		// 命令格式：指令头 + 主控mac + 插座mac + 开关序号/关联总控 + PIN码
		String relayMac;
		// The port code is "000N00000000" with no relay, or "010N" plus ralayMac with one, where N
		// is the port index. For example, index 1 with no relay gives "000100000000".
		if (AppUtils.isBlank(switchModel.ralayMac))
		{
			if (switchPortIndex == 2)
			{
				relayMac = "000200000000";
			} else if (switchPortIndex == 1)
			{
				relayMac = "000100000000";
			} else
			{
				relayMac = "000000000000";
			}
		} else
		{
			if (switchPortIndex == 2)
			{
				relayMac =
						"0102" + switchModel.ralayMac;
			} else if (switchPortIndex == 1)
			{
				relayMac =
						"0101" + switchModel.ralayMac;
			} else
			{
				relayMac =
						"0100" + switchModel.ralayMac;
			}
		}
		// 拼接命令头
		commandHeader =
				master.mac + switchModel.mac + relayMac;
		// The button is not toggled here. Its selection changes only when updateSwitchState
		// applies the reported status.
		if (clickedView.getTag(R.id.tagStatus).equals("0"))
		{
			encodedCommand =
					ByteUtils.hexToBytes("A1"+ commandHeader + this.pinCode);
			AppUtils.putString(mActivity,
					"Switch_Last_sendCMD",
					"A1");
		} else
		{
			encodedCommand =
					ByteUtils.hexToBytes("A0"+ commandHeader + this.pinCode);
			AppUtils.putString(mActivity,
					"Switch_Last_sendCMD",
					"A0");
		}

		// Without a client the command is built and recorded but never sent, and the animation
		// does not start.
		if (socketSender != null)
		{
			// 重置命令标记
			this.commandSent = false;
			new StringBuilder("发送指令：").append(ByteUtils.bytesToHex(encodedCommand));
			// 添加校验码
			encodedCommand = ByteUtils.appendChecksum(encodedCommand);
			// 通过socket发送
			socketSender.send(encodedCommand);
			// 开启动画
			this.startAnimation();
		}

	}
}
