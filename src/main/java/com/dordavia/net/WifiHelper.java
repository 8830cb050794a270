/*
 * Drives the phone's Wi-Fi through WifiManager to find and join a named hotspot. waitForSsid polls
 * scans for a name prefix and saves the match. connectToWifi turns Wi-Fi on and waits for the
 * target to appear. It then saves the id of the network already connected, builds a
 * WifiConfiguration from the scanned security type, and polls until a link exists.
 * reconnectSavedNetwork later re-enables the saved id. The loops sleep on the calling thread for
 * up to 30 seconds or three minutes, and check fragment stop flags so they can end early.
 */
package com.dordavia.net;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dordavia.iface.fragment.ConfigConnectWifiFragment;
import com.dordavia.iface.fragment.WaitingMarterFragment;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi连接状态管理工具类
 */
public final class WifiHelper {

	// 等待状态蒙版的回调类型（true页面、false蒙版）
	private static boolean useConfigFragment = false;

	/**
	 * 在扫描的Wifi列表中查找加密类型
	 * @param wifi
	 * @param ssid
	 * @return -1失败 1WEP 2WPA 3EAP 0无
	 */
	private static int getSecurityType(WifiManager wifi, String ssid) {

		// 在扫描结果中找到连接的SSID匹配的项，取出加密字节
		String security = "";
		// The result stays -1 when the scan list is empty or no entry has exactly this SSID.
		int result = -1;
		// startScan only requests a scan; getScanResults returns the latest results the system
		// has, which may come from an earlier scan.
		wifi.startScan();
		List<ScanResult> scans = wifi.getScanResults();
		if (scans != null && scans.size() != 0) {
			// 循环扫描的热点列表
			for (ScanResult scan : scans) {
				if (scan.SSID.equals(ssid)) {// 找到指定SSID
					security = scan.capabilities; // 取到加密方式
					// The order of the checks matters. WEP is tested first, then PSK, then EAP:
					// for example, [WPA2-PSK-CCMP][ESS] gives 2, and [ESS] alone gives 0.
					if (security.contains("WEP")) {
						result = 1;
					} else if (security.contains("PSK")) {
						result = 2;
					} else if (security.contains("EAP")) {
						result = 3;
					} else {
						result = 0;
					}
					break;
				}
			}
		}
		return result;

	}

	/**
	 * Re-enables the network id that connectToWifi saved under NetWorkID, with disableOthers set
	 * to true. The default of -1 means nothing was saved, so nothing happens.
	 */
	public static void reconnectSavedNetwork(final Context context) {

		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final int netWorkId = DevicePrefs.getDefaultPrefInt(context, "NetWorkID", -1);

		if (netWorkId != -1) {
			wifi.enableNetwork(netWorkId, true);
		}

	}

	/**
	 * 等待广播SSID扫描到
	 * @param context
	 * @param simplePrefixSSID
	 * @return 是否扫描到以该前缀开头的SSID
	 */
	public static boolean waitForSsid(final Context context, final String simplePrefixSSID) {

		// A null context or empty prefix returns false without scanning.
		if (context == null || AppUtils.isEmpty(simplePrefixSSID)) {
			return false;
		}

		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean connectFlag = false;
		List<ScanResult> scanResultList = null;
		final long start = System.currentTimeMillis();

		while (true) {

			// 30秒超时
			if (System.currentTimeMillis() - start >= 30 * 1000) {
				break;
			}
			// Cancellation and the timeout are checked only at the start of each pass. One pass of
			// three scans (about 2.4 seconds of sleep) can therefore run past 30 seconds or past a
			// cancel.
			if (ConfigConnectWifiFragment.isCancelled()) {
				break;
			}

			// 连续扫描3次
			for (int i = 0; i < 3; i++) {

				@SuppressWarnings("unused")
				final String log = "第" + i + "次扫描中...";
				// Each scan overwrites scanResultList, so only the results read after the third
				// scan are searched.
				wifi.startScan();
				scanResultList = wifi.getScanResults();
				// 反复扫描的间隙需要等待
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			@SuppressWarnings("unused")
			final String log = (scanResultList == null ? 0 : scanResultList.size()) + "";
			// With no results, the loop goes back to the timeout and cancel checks.
			if (scanResultList == null || scanResultList.size() <= 0) {
				continue;
			}

			// 查找以指定前缀开头的SSID
			for (int i = 0; i < scanResultList.size(); i++) {
				// The first SSID that starts with the prefix is saved under masterSsidKey, for
				// example MyDevice-01 for the prefix MyDevice.
				if (scanResultList.get(i).SSID.startsWith(simplePrefixSSID)) {
					connectFlag = true;
					// 保存匹配得到的SSID
					AppUtils.saveString(context, AppConstants.masterSsidKey, scanResultList.get(i).SSID);
					break;
				}
			}

			// 一旦匹配成功，就不再处理超时
			if (connectFlag) {
				break;
			}

		}

		return connectFlag;

	}

	/**
	 * 连接到指定Wifi
	 * 
	 * @param context
	 * @param SSID
	 * @return 连接过程是否成功（已经连接条件也算成功）
	 */
	public static boolean connectToWifi(final Context context, final String SSID, final String wifiPwd) {

		// This flag is reset here, so every cancel check in this method reads
		// WaitingMarterFragment.isStopped().
		useConfigFragment = false;

		// If already on the target network, the method succeeds at once; getCurrentSsid is
		// compared without quotes.
		if (AppUtils.getCurrentSsid(context).equals(SSID)) {
			return true;
		}

		if (useConfigFragment ? !ConfigConnectWifiFragment.isCancelled() : !WaitingMarterFragment.isStopped()) {

			int securityKey = 0; // 加密字节
			int security = 0; // 加密字节

			final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (!wifi.isWifiEnabled()) {
				wifi.setWifiEnabled(true);
			}

			// 等待手机Wifi开启完成
			while (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				// While the state is ENABLING, this checks for a stop every 100 ms.
				if (useConfigFragment ? ConfigConnectWifiFragment.isCancelled() : WaitingMarterFragment.isStopped()) {
					return false;// 不退出会继续走下面的逻辑
				}
				try {
					Thread.sleep(100);
				} catch (final InterruptedException e) {
				}
			}

			/**
			 * 搜索Wifi列表，直到发现同样SSID名称的热点
			 */
			// 循环扫描Wifi列表
			final long start = System.currentTimeMillis();// 开始时间
			// The SSID is matched by prefix here, so a longer name with the same start also counts
			// as found. There is no sleep between scans in this loop.
			boolean isFounded = false;// 是否已经发现
			while (true) {

				// 30秒超时
				if (System.currentTimeMillis() - start >= 30 * 1000) {
					break;
				}
				if (useConfigFragment ? ConfigConnectWifiFragment.isCancelled() : WaitingMarterFragment.isStopped()) {
					return false;// 不退出会继续走下面的逻辑
				}

				wifi.startScan();
				final List<ScanResult> connectedSSID = wifi.getScanResults();
				if (connectedSSID != null && connectedSSID.size() > 0) {
					for (int i = 0; i < connectedSSID.size(); i++) {
						final ScanResult scanResult = connectedSSID.get(i);
						if (scanResult.SSID.startsWith(SSID)) {
							isFounded = true;
							break;
						}
					}
					if (isFounded) {
						break;
					}
				}

			}

			// 30秒超时后
			if (!isFounded) {
				return false;
			}

			// 记录当前连接的Wifi
			final WifiInfo wifiInfo = wifi.getConnectionInfo(); // 当前连接信息
			// WifiInfo.getSSID wraps the name in double quotes, hence the quoted comparison. The
			// id is saved only when another network is connected, so that reconnectSavedNetwork
			// can return to it.
			if (wifiInfo.getNetworkId() >= 0 && !wifiInfo.getSSID().equals("\"" + SSID + "\"")) {
				@SuppressWarnings("unused")
				final String log = "保存当前WiFi：SSID=" + wifiInfo.getSSID() + "  NetWorkID=" + wifiInfo.getNetworkId();
				DevicePrefs.setDefaultPrefInt(context, "NetWorkID", wifiInfo.getNetworkId());
			}

			// 如果当前Wifi连接名称就是要连接的Wifi
			if (wifiInfo.getSSID().equals("\"" + SSID + "\"")) {
				// 返回连接成功
				return true;
			}

			// The security lookup needs an exact SSID match, so a network found only by prefix
			// above ends here with -1 and returns false.
			securityKey = getSecurityType(wifi, SSID);
			if (securityKey == -1) {// wep==1 wpa==2 eap==3
				@SuppressWarnings("unused")
				final String log = "连接wifi:" + SSID + "主机失败";
				return false;
			}

			security = securityKey;

			// 遍历所有配置
			List<WifiConfiguration> netConfigs = wifi.getConfiguredNetworks();
			// Every other saved network is disabled, which leaves only the new configuration for
			// the system to join.
			for (final WifiConfiguration net : netConfigs) {
				// 如果非当前SSID名称就禁用
				if (!net.SSID.equals("\"" + SSID + "\"")) {
					@SuppressWarnings("unused")
					final String log = "关闭WiFi：SSID=" + net.SSID + "  NetWorkID=" + net.networkId;
					wifi.disableNetwork(net.networkId);

				}
			}

			/**
			 * 创建wifi配置
			 */
			WifiConfiguration netConfig = new WifiConfiguration();
			// The sets are cleared before the security settings below are added.
			netConfig.allowedAuthAlgorithms.clear();
			netConfig.allowedGroupCiphers.clear();
			netConfig.allowedKeyManagement.clear();
			netConfig.allowedPairwiseCiphers.clear();
			netConfig.allowedProtocols.clear();
			// SSID
			netConfig.SSID = "\"" + SSID + "\"";
			// Security type 3 (EAP) matches none of the blocks below, so only the SSID is set for
			// it.
			if (security == 0) {
				netConfig.allowedKeyManagement.set(KeyMgmt.NONE);
			}
			if (security == 1) {
				netConfig.hiddenSSID = true;
				// The WEP key is quoted, so it is used as an ASCII passphrase, not as hex.
				netConfig.wepKeys[0] = "\"" + wifiPwd + "\"";
				netConfig.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
				netConfig.allowedGroupCiphers.set(GroupCipher.CCMP);
				netConfig.allowedGroupCiphers.set(GroupCipher.TKIP);
				netConfig.allowedGroupCiphers.set(GroupCipher.WEP40);
				netConfig.allowedGroupCiphers.set(GroupCipher.WEP104);
				netConfig.allowedKeyManagement.set(KeyMgmt.NONE);
				netConfig.wepTxKeyIndex = 0;
			}
			if (security == 2) {
				// WPA allows both TKIP and CCMP for group and pairwise ciphers, so either router
				// setting can connect.
				netConfig.preSharedKey = "\"" + wifiPwd + "\"";
				netConfig.hiddenSSID = true;
				netConfig.priority = 0;
				netConfig.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
				netConfig.allowedGroupCiphers.set(GroupCipher.TKIP);
				netConfig.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
				netConfig.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
				netConfig.allowedGroupCiphers.set(GroupCipher.CCMP);
				netConfig.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
				netConfig.status = WifiConfiguration.Status.ENABLED;
			}
			// 为当前扫描到的SSID的wifi添加网络，如果启用网络失败就阻塞循环反复尝试直到成功
			while (!wifi.enableNetwork(wifi.addNetwork(netConfig), false)) {
				// Each retry, every 100 ms, calls addNetwork again before enableNetwork; the loop
				// ends only on success or a stop.
				if (useConfigFragment ? ConfigConnectWifiFragment.isCancelled() : WaitingMarterFragment.isStopped()) {
					return false;
				}
				try {
					Thread.sleep(100);
				} catch (final InterruptedException e) {
				}
			}

			/**
			 * 连接，如果3分钟（180000）连接不上就退出
			 */
			final long startTime = System.currentTimeMillis();
			// 180000 ms is three minutes, checked once a second.
			while (startTime + 180000 > System.currentTimeMillis()) {
				if (useConfigFragment ? ConfigConnectWifiFragment.isCancelled() : WaitingMarterFragment.isStopped()) {
					return false;
				}
				// 每一次都重新获取连接信息
				final WifiInfo info = wifi.getConnectionInfo();
				// A positive link speed and a valid network id count as connected; the one-second
				// sleep comes before returning true.
				if (info.getLinkSpeed() > 0 && info.getNetworkId() >= 0) {
					try {
						Thread.sleep(1000);
					} catch (final InterruptedException e) {
					}// 适当延时等待连接状态稳定
					return true;
				} else {
					try {
						Thread.sleep(1000);
					} catch (final InterruptedException e) {
					}// 每1秒尝试一次
				}
			}

			// 3分钟连接不上就返回
			return false;

		} else {

			// If the stop flag was already set on entry, the method returns false without touching
			// Wi-Fi.
			return false;

		}

	}

	/**
	 * 扫描并返回除指定SSID以外的热点名称
	 * @param context
	 * @param SSID
	 * @return
	 */
	public static ArrayList getOtherSsids(final Context context, final String SSID) {

		// Never null: a null context or null scan results give an empty list.
		ArrayList result = new ArrayList();
		if (context != null) {
			final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifi.startScan();
			List<ScanResult> scans = wifi.getScanResults();
			if (scans == null) {
				return result;
			}
			for (ScanResult scan : scans) {
				// The SSID is compared without quotes. One name can appear in several scan
				// results, one for each access point, so names may repeat.
				if (!scan.SSID.equals(SSID)) {// 排除指定SSID
					result.add(scan.SSID);
				}
			}
		}

		return result;

	}

}
