/*
 * Drives the wait after the Wi-Fi name and password are sent to the master. onActivityCreated
 * reads them from the arguments, creates the UDP client, starts the loading animation and starts a
 * worker thread. onResume starts the client's thread once per start and plays the looping tip
 * sound only in normal ringer mode. resendConfigUntilFinished resends until finished is set, and
 * saveMaster stores the master, adds default scenes once, broadcasts success and closes the
 * client. The "isConfiging" preference stays true from onActivityCreated until saveMaster or
 * onStop.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.database.SceneDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Waits for the master to take the Wi-Fi settings: resends the config command over UdpSocketClient,
 * loops a tip sound, and saves the master once saveMaster runs.
 */
public class WaitingMarterFragment extends BaseFragment{
	private final String tag = "WaitingMarterFragment";
	UdpAutoSwitchUtils wifiHelper;
	String ssid;
	String password;
	TextView tipView;
	UdpSocketClient socketClient = null;
	private final int retryLimit = 10;
	private final int timeoutSeconds = 20;
	private final int maxRetries = 4;
	private final int pollIntervalSeconds = 20;
	private AnimationDrawable loadingAnimation;// 动画
	private ImageView loadingImageView;
	private Thread configThread;
	private MediaPlayer player;
	private boolean soundEnabled;// 是否响铃，根据响铃类型判断，非响铃模式，则不响铃
	private final MediaPlayer.OnCompletionListener completionListener;// 播放结束的监听
	private View rootView;// 根节点视图
	/**
	 * True once onResume has started the client's thread. onStop clears it after closing the
	 * client, so the next onResume starts a new one.
	 */
	boolean started;
	/**
	 * Static, so it is shared by all instances. It is set when a pause or stop drops the config
	 * thread, cleared in onResume and read through isStopped.
	 */
	private static volatile boolean stopped;
	
	long sendTime;
	
	/**
	 * resendConfigUntilFinished keeps sending until this is true or the activity is gone.
	 */
	boolean finished = false;
	boolean paused = false;
	boolean cancelled = false;
	boolean connected = false;
	
	int retryCount = 0;

	private byte[] distributeData = null;
	/**
	 * MAC of the master being configured. saveMaster compares it with the stored master, ignoring
	 * case, and saves it in upper case.
	 */
	String deviceMac = "";
	/**
	 * saveMaster clears this, so onResume does not create a new client after setup has finished.
	 */
	boolean firstRun = true;
	Handler mainHandler = new Handler(new ConfigHandlerCallback(this));
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * poll runs there.
	 */
	Handler handler = new Handler();
	/**
	 * startHostPoll posts this once, 10 s after it is called; onStop removes it.
	 */
	Runnable timeoutRunnable = new HostPollRunnable(this);
	
	
	
	public WaitingMarterFragment() {
		// One listener per instance is reused by every player that onResume creates.
		completionListener = new LoopPlaybackListener(this);
	}

	// 发送配置信息
	void sendConfig(String ssid, String pwd) {
		// Example: SSID Home and password abc give Cmd=WIFIConfig\Home\abc, then CMD_DELIMITER,
		// the relay host (from system property iface.relay.host or its default) and \8001\. Each
		// doubled backslash in the literal is a single character.
		String reportCmd = "Cmd=WIFIConfig\\" + ssid + "\\" + pwd + AppUtils.CMD_DELIMITER
				+ System.getProperty("iface.relay.host", "203.0.113.10") + "\\8001\\";
		try {
			// UTF-8 keeps a name or password outside Latin-1 intact. Java always supports this
			// charset, so the catch does not run in practice.
			this.distributeData = reportCmd.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			new StringBuilder("上传配置错误，").append(e.getMessage());
			e.printStackTrace();
		}
		if (this.distributeData != null) {
			new StringBuilder("上传配置发送指令：").append(ByteUtils.bytesToHex(distributeData));
			// socketClient is null after onStop or saveMaster, and the send is then skipped.
			if (socketClient != null) {
				socketClient.send(this.distributeData);
			}
		}
	}

	// 每隔4秒重发一次配置信息，直到完成, or until the page is gone and no reply can finish it
	static void resendConfigUntilFinished(WaitingMarterFragment fragment) {
		// Timing: nothing is sent for the first 4000 ms. After that the loop sleeps 300 ms, resets
		// the mark and sends, so sends come about 4.3 s apart.
		long lastSendTime = AppUtils.currentTime();
		// This blocks the calling thread until the loop ends, so it belongs on a worker thread.
		while (!fragment.finished && fragment.mActivity != null) {
			if (AppUtils.currentTime() - lastSendTime > 4000L) {
				try {
					Thread.sleep(300L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				lastSendTime = AppUtils.currentTime();
				fragment.sendConfig(fragment.ssid, fragment.password);
			}
		}
	}

	static void startHostPoll(WaitingMarterFragment fragment) {
		// A UdpAutoSwitchUtils is created only when a master is already stored; otherwise
		// wifiHelper keeps its previous value.
		if (DevicePrefs.getMasterDevice(fragment.mActivity) != null) {
			fragment.wifiHelper = new UdpAutoSwitchUtils(fragment.mActivity);
		}
		// timeoutRunnable runs once after 10 s, unless onStop removes it first.
		fragment.handler.postDelayed(fragment.timeoutRunnable, 10000L);
	}

	// 保存主机信息，首次配置时创建默认场景
	static void saveMaster(WaitingMarterFragment fragment) {
		// Once the fragment has lost its activity, nothing is saved.
		if (fragment.mActivity != null) {
			String tip = fragment.mActivity.getString(R.string.string_waitingMasterRestart);
			fragment.tipView.setText(tip);
			AppUtils.showToast(fragment.mActivity, tip);
			fragment.firstRun = false;
			MasterModel masterModel = null;
			try {
				// A read that throws is treated the same as no stored master.
				masterModel = DevicePrefs.getMasterDevice(fragment.mActivity);
			} catch (Exception e) {}
			// If a stored master has another MAC, that model is reused and a host change is
			// flagged. If there is no master or the MAC is the same, a new model is used and the
			// flag is false. Example: stored aabb and deviceMac AABB count as the same.
			if (masterModel != null && !masterModel.mac.equalsIgnoreCase(fragment.deviceMac)) {
				AppUtils.putBoolean(fragment.mActivity, "isChangeiFaceHost", true);
			} else {
				masterModel = new MasterModel();
				AppUtils.putBoolean(fragment.mActivity, "isChangeiFaceHost", false);
			}
			// The fields are written onto whichever model was chosen, then saved; the MAC is
			// upper-cased with the default locale.
			masterModel.mac = fragment.deviceMac.toUpperCase(Locale.getDefault());
			masterModel.ver = 1;
			masterModel.Name = "iFace SP1";
			masterModel.mode = 0;
			DevicePrefs.saveMasterDevice(fragment.mActivity, masterModel);
			// The upload-needed flag is set before the network check, so an upload skipped while
			// offline stays marked as pending.
			AppUtils.putBoolean(fragment.mActivity, "isneedUploadMasterInfo", true);
			if (AppUtils.isNetworkAvailable(fragment.mActivity)) {
				AppUtils.uploadMasterInfo(fragment.mActivity, masterModel);
			}
			// Default scenes are added only while the flag is unset. The three names and contents
			// pair up by index, and each scene gets a new ID.
			if (!AppUtils.getBoolean(fragment.mActivity, AppConstants.addDefaultSceneKey)) {
				String[] sceneNames = {"客厅场景", "卧室场景", "餐厅场景"};
				String[] sceneContents = {AppConstants.hallKey, AppConstants.bedRoomKey,
						AppConstants.diningRoomKey};
				for (int i = 0; i < 3; i++) {
					SceneModel scene = new SceneModel();
					scene.sceneID = AppUtils.generateId();
					scene.name = sceneNames[i];
					scene.content = sceneContents[i];
					SceneDao.insertScene(fragment.mActivity, scene);
				}
				AppUtils.putBoolean(fragment.mActivity, AppConstants.addDefaultSceneKey, true);
			}
			fragment.mActivity.sendBroadcast(new Intent("ACTION_ConFigMasterSucceed"));
			fragment.mListener.onPositionChanged(15, 1);
			if (fragment.socketClient != null) {
				fragment.socketClient.close();
			}
			// With the client gone, later sendConfig calls skip the send, and since firstRun is
			// false, onResume will not create a new client.
			fragment.socketClient = null;
			AppUtils.putBoolean(fragment.mActivity, "isConfiging", false);
		}
	}

	public static boolean isStopped() {
		return stopped;
	}

	/** 停止响铃 */
	final void stopSound() {
		// This stops only when sound is on and the player exists and is playing; otherwise it
		// returns without touching the player.
		if (!this.soundEnabled || this.player == null
				|| !this.player.isPlaying()) {
			return;
		}
		// Clearing soundEnabled first makes later calls return early, so stop and release run once
		// for this player.
		this.soundEnabled = false;
		this.player.stop();
		this.player.release();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_waiting_master,container, false);
		rootView.setOnTouchListener(this);
		AppUtils.setupWindow(mActivity);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks setup as in progress; onStop and saveMaster clear the mark.
		AppUtils.putBoolean(mActivity, "isConfiging", true);	
		mListener.onPositionChanged(13,0);
		// Without arguments there is no SSID or password, and the rest of the setup is skipped.
		if (mArguments == null) {
			return;
		}
		ssid = mArguments.getString("SSID");
		password = mArguments.getString("password");
		TitleBar.fillTitleBarResId(mActivity, rootView,
				R.string.string_waitingfinish, null, 0, null);
		tipView = (TextView) mActivity.findViewById(R.id.waiting_tip);
		createSocketClient();
		loadingImageView = (ImageView) mActivity
				.findViewById(R.id.waiting_imageView);
		loadingAnimation = (AnimationDrawable) this.loadingImageView
				.getDrawable();
		loadingAnimation.start();
		soundEnabled = true;
		// 非铃声模式，则不响铃
		final AudioManager audioManager = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);

		// Sound plays only in normal ringer mode; silent and vibrate keep it off.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			this.soundEnabled = false;
		}
		// The worker runs WifiConnectRunnable; onPause and onStop signal it through the static
		// stopped flag.
		configThread = new Thread(new WifiConnectRunnable(this));
		configThread.start();
	}

	private void createSocketClient() {
		socketClient = new UdpSocketClient();
		// The host comes from system property iface.wifisetup.host, with a default, and the port
		// is 8003. Replies are passed to ByteReplyListener.
		socketClient.init(mActivity, System.getProperty("iface.wifisetup.host", "192.168.0.108"), 8003);
		socketClient.setReplyListener(new ByteReplyListener(this));
	}

	@Override
	public final void onResume() {
		// socketClient runs on one thread until onStop closes it; a restart makes a new client.
		if (!started) {
			// A client is created here only when none exists, arguments were given and setup has
			// not finished.
			if (socketClient == null && mArguments != null && firstRun) {
				createSocketClient();
			}
			if (socketClient != null) {
				// The client is itself a Runnable and runs on a thread of its own.
				new Thread(socketClient).start();
			}
		}
		started = true;
		loadingAnimation.start();
		stopped = false;
		// The ringer mode is read again on every resume, so a change made while away takes effect.
		this.soundEnabled = ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE))
				.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 流模式为音乐模式
		player.setOnCompletionListener(completionListener);// 完成监听
		player.setLooping(true);// 循环播放
		final AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.search_tip);
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());// 提取资源
			afd.close();
			// A volume of 0.1 on both channels keeps the tip quiet.
			player.setVolume(0.1f, 0.1f);// 降低播放音量
			player.prepare();
		} catch (final IOException e1) {
			// If the resource fails to load, no sound is played this time.
			this.player = null;
		}
		if (this.soundEnabled && player != null) {
			player.start();// 播放音乐
		} else if (player != null) {
			// When sound is off, the prepared player is released at once.
			player.release();
			player = null;
		}
		super.onResume();
	}

	@Override
	public final void onPause() {
		// This only raises stopped and drops the reference; unlike onStop, it does not interrupt
		// the thread.
		if (configThread != null) {
			stopped = true;
			configThread = null;
		}
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		stopSound();
		super.onPause();
	}

	@Override
	public final void onStop() {
		AppUtils.putBoolean(mActivity, "isConfiging", false);
		if (this.configThread != null) {
			stopped = true;
			this.configThread.interrupt();
			this.configThread = null;
		}
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		stopSound();
		// The client is closed only if onResume started it. started is then cleared, so the next
		// onResume starts a new client.
		if (socketClient != null && started) {
			if (socketClient != null) {
				socketClient.close();
				socketClient = null;
				started = false;
			}
		}
		// Removing the pending host poll keeps it from running after the fragment stops.
		this.handler.removeCallbacks(this.timeoutRunnable);

		super.onStop();
	}

}
