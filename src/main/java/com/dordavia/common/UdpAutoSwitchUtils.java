/*
 * Holds the shared state for finding the host device: one UDP client, search counters, a pause
 * flag and a handler that runs two self-reposting tasks. UdpSearchTask broadcasts on the LAN and
 * falls back to RemoteReadTask through startRemoteSearch. Both start methods reset searchCount,
 * clear the pause flag and post their task; setPaused(true) removes both tasks and closes the
 * client.
 */
package com.dordavia.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

public final class UdpAutoSwitchUtils {
	/** UDP发送/接收客户端 */
	public com.dordavia.net.UdpSocketClient udpClient;
	/** 广播包的目标Mac：发送给所有主机，所以设置成广播Mac */
	private final String broadcastMac = "FFFFFFFFFFFF";
	/** 广播包的SlaveCode，直接设置为4个0 */
	private final String placeholderCode = "0000";
	/** 广播包的Status */
	private final String defaultStatus = "00000000";
	/** 页面上下文 */
	public Context context;
	/** udp客户端启动的线程 */
	public Thread workerThread;
	/** 用来主动获取主机状态的handler */
	public Handler handler = new Handler();
	/** 主动搜索广播的Task */
	public Runnable broadcastTask = new UdpSearchTask(this);
	/** 主机切换去读取主机状态的Task */
	public Runnable remoteTask = new RemoteReadTask(this);
	/** 处理收到的主机回复 */
	Handler replyHandler = new Handler(new HostDiscoveryHandler(this));
	/** 已搜索次数 */
	int searchCount = 0;
	/** 最大搜索次数 */
	int searchLimit = 2;
	/** Socket发送次数 */
	int sendRetries = 3;
	/** 远程读取状态的最大次数 */
	int maxRemoteCount = 1;
	/** Socket远程读取状态的发送次数 */
	int remoteSendRetries = 4;
	/** 标识符：TAG */
	private final String tag = "UDPAutoSwitchUtils";
	boolean enabled = true;
	boolean paused = false;

	/**
	 * This reuses the last limit, so after startSearch(5) a call here also runs with 5, not 2.
	 */
	public final void startSearch() {
		startSearch(searchLimit);
	}

	/**
	 * The limit is inclusive. With 2, the task sends at rounds 0, 1 and 2 (about 100, 600 and 1200
	 * ms) and falls back at round 3.
	 */
	public final void startSearch(int limit) {
		searchLimit = limit;
		addSearchCount(0);
		// Unpause before posting, or the task would return at its first check.
		setPaused(false);
		handler.post(broadcastTask);
	}

	/** 停用时移除任务并关闭客户端 */
	public final synchronized void setPaused(boolean paused) {
		if (paused) {
			handler.removeCallbacks(broadcastTask);
			handler.removeCallbacks(remoteTask);
			if (null != udpClient && udpClient.isRunning)
				udpClient.close();
		}
		this.paused = paused;
	}

	/** 当前是否停止监听。 */
	public final synchronized boolean isPaused() {
		return paused;
	}

	public final void startRemoteSearch() {
		addSearchCount(0);
		setPaused(false);
		handler.post(remoteTask);
	}

	/** 更新搜索的次数，传0时清零 */
	final synchronized void addSearchCount(int searchCount) {
		if (0 == searchCount)
			this.searchCount = searchCount;
		else
			this.searchCount += searchCount;
	}

	/** 所属的Fragment */
	private Fragment fragment;

	public UdpAutoSwitchUtils(Activity context) {
		this.context = context;
		addSearchCount(0);// 清零
	}

	/**
	 * Instances owned by a fragment send broadcasts with 4 retries instead of 3.
	 */
	public UdpAutoSwitchUtils(Fragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
		addSearchCount(0);// 清零
		this.sendRetries = 4;
	}
}
