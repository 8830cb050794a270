/*
 * Gathers the app's shared constants: byte groups for framing a Bluetooth protocol message,
 * integer mode and state values, and string keys under which settings, tip flags, scene flags and
 * remote-control codes are stored elsewhere. Nothing here computes anything. The values matter
 * only because other code compares against them or stores data under them, so changing a key
 * string detaches any data already saved under the old one.
 */
package com.dordavia.util;

/**
 * 应用系统常量定义
 */
public final class AppConstants {

	//蓝牙协议常量定义
	
	public static final byte[] frameStart = new byte[] {0x7e};
	/**
	 * Each numbered message below is described by four groups in the same order: a one-byte code,
	 * a one-byte flag, a four-byte length and a tail. Every tail is one byte except the fifth,
	 * which is two bytes long.
	 */
	public static final byte[] frameHeader = new byte[] {0x1c, 0x2a, 0x3e};
	public static final byte[] prefixCode = new byte[] {0x03};
	public static final byte[] firstCode = new byte[] {0x03};
	public static final byte[] firstFlag = new byte[] {0x00};
	public static final byte[] firstLength = new byte[] {0x00, 0x00, 0x00, 0x04};
	public static final byte[] firstTail = new byte[] {0x01};
	public static final byte[] secondCode = new byte[] {0x0e};
	public static final byte[] secondFlag = new byte[] {0x00};
	public static final byte[] secondLength = new byte[] {0x00, 0x00, 0x00, 0x00};
	public static final byte[] secondTail = new byte[] {0x01};
	public static final byte[] thirdCode = new byte[] {0x03};
	public static final byte[] thirdFlag = new byte[] {0x00};
	public static final byte[] thirdLength = new byte[] {0x00, 0x00, 0x00, 0x04};
	public static final byte[] thirdTail = new byte[] {0x01};
	public static final byte[] fourthCode = new byte[] {0x0b};
	public static final byte[] fourthFlag = new byte[] {0x00};
	public static final byte[] fourthLength = new byte[] {0x00, 0x00, 0x00, 0x00};//配对态
	public static final byte[] fourthTail = new byte[] {0x01};
	public static final byte[] fifthCode = new byte[] {(byte) 0xfe};
	public static final byte[] fifthFlag = new byte[] {0x00};
	public static final byte[] fifthLength = new byte[] {0x00, 0x00, 0x00, 0x02};
	public static final byte[] fifthTail = new byte[] {(byte) 0xff, (byte) 0xff};

	/**
	 * 省电相关
	 */
	public static String masterSsidKey = "iFaceMasterSSID";
	
	/**
	 * 当前的时间状态,休眠模式
	 */
	public static int modeIdle = 0;
	/**
	 * 当前的时间状态.活跃模式
	 */
	public static int modeActive = 1;
	/**
	 * 当前的时间状态,待机模式
	 */
	public static int modeStandby = 2;
	
	/**
	 * Completes the mode values 0, 1, 2 and 3, which are all distinct, so code can compare or
	 * switch on them directly.
	 */
	public static int modeLocked = 3;

	/**
	 * 判断是哪个门，在哪个页面（Page）的Key
	 */
	public static String gatePageKey = "page_in_Gate";
	public static String gatePagePwdKey = "page_in_Gate_pwd";
	
	/**
	 * 输入家的WIFI SSID的key。
	 */
	public static String homeWifiSsidKey = "YourHomeWifiSSID"; 
	
	
	public static String insideTempKey = "inSideTemp";
	public static String outsideTempKey = "outSideTemp";
	
	/**
	 * 空调备码保存的key
	 */
	public static String remoterTempCmdKey = "RemoterTempControlCMD";
	public static String customAcFilePrefix = "cusACFile_";
	
	/**
	 * 记录机顶盒的TV电源键的code。
	 */
	public static String stbTvPowerKey = "CusSTB_TVPower";
	
	/**
	 * 记录IPTV的TV电源键、TVAV、加、减的code。
	 */
	public static String iptvTvPowerKey = "CusIPTV_TVPower";
	public static String iptvTvAvKey = "CusIPTV_TVAV";
	public static String iptvSubtractKey = "CusIPTV_SUBTRACT";
	public static String iptvPlusKey = "CusIPTV_PLUS";
	
	public static String gateCode = "G";
	
	/**
	 * Two plain state values, 1 and 2; no zero state is defined here.
	 */
	public static int stateOne = 1;
	public static int stateTwo = 2;
	
	//大门添加域名页面的提示key.
	public static String gateDomainHideTipKey = "GateDomainhideTip";
	
	//mainDevice页面的提示key
	public static String mainDeviceHideTipKey = "MainDevicehideTip";
	
	//plugFragment页面的提示key
	public static String plugFragmentHideTipKey = "PlugFragmentHideTip";
	
	public static String deviceDetailSocketHideTipKey = "DeviceDetailSockeHideTip";
	
	//记录用户是由添加默认场景。是，表示添加了，否则没有添加。
	public static String addDefaultSceneKey = "isAddDefaultScene";
	
	/**
	 * 常规空间的标志字符串
	 */
	public static String hallKey = "hall";
	public static String bedRoomKey = "bedRoom";
	public static String diningRoomKey = "diningRoom";
	
	/**
	 * key值，表示是否显示请求用户打开系统蓝牙的tip。
	 */
	public static String showEnableBleTipKey = "showEnableBLETip";
	/**
	 * key值，表示是否显示版本过低的tip。
	 */
	public static String showLowVersionTipKey = "showLowVersiontip";
	/**
	 * key值，主页下一次返回只退回上一页（POP，门禁密码页）或回到主页（HOME，门禁页），用后即清除。
	 */
	public static String BACK_POP_FLAG = gatePagePwdKey;
	/**
	 * These two reuse the page keys' strings. BACK_POP_FLAG and gatePagePwdKey therefore name the
	 * same stored entry, as do BACK_HOME_FLAG and gatePageKey, so writing or clearing one also
	 * affects the other.
	 */
	public static String BACK_HOME_FLAG = gatePageKey;

	
}
