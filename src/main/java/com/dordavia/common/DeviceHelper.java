/*
 * Static helpers for the device app. They score a learned infrared code against the codes stored
 * in the database and turn socket timers into a text line about the next on and off times. They
 * also send the cancel-learning command over UDP.
 */
package com.dordavia.common;

import android.content.Context;

import com.dordavia.database.IrCodeDao;
import com.dordavia.iface.model.SocketTimerModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceHelper {
	
	public static boolean learning=false;
	
	/**
	 * Both codes are comma-separated hex bytes, and each byte is rewritten as decimal text before
	 * comparing. Indexes 32 and 33 are read, so each code needs at least 34 parts; a non-hex part
	 * throws NumberFormatException.
	 */
	public static String findBestMatch(Context context, String irCode) {
		String[] inputParts = irCode.split(",");
		for (int i = 0; i < inputParts.length; i++) {
			inputParts[i] = String.valueOf(Integer.parseInt(inputParts[i], 16));// 转为10进制
		}
		String[][] bestMatch = null;
		// Each row is [id, code]. Rows whose code is empty are skipped.
		String[][] ircodes = IrCodeDao.queryFormats(context);
		bestMatch = new String[ircodes.length][2];
		for (int i = 0; i < ircodes.length; i++) {
			String[] dbParts;
			if (!AppUtils.isEmpty(ircodes[i][1])) {
				dbParts = ircodes[i][1].split(",");
				for (int k = 0; k < dbParts.length; k++) {
					dbParts[k] = String.valueOf(Integer.parseInt(dbParts[k], 16));// 转为10进制
				}
			} else {
				continue;
			}
			int points = 0;
			// Bytes 32 and 33 are read together below as a 16-bit length, and an exact match on
			// both gives the largest bonus, 600.
			if (dbParts[32].equals(inputParts[32])&&dbParts[33].equals(inputParts[33])) {
				points=points+600;
			}
			// 前15个波形，一个2字节
			for (int j = 0; j < 15; j++) {
				// Bytes pair up high byte first into at most 15 durations. For example, parts 1
				// and 44 give 1*256+44 = 300.
				int t1 = Integer.parseInt(inputParts[j * 2]) * 256 + (Integer.parseInt(inputParts[j * 2 + 1]));
				int t2 = Integer.parseInt(dbParts[j * 2]) * 256 + (Integer.parseInt(dbParts[j * 2 + 1]));
				// When both durations are zero, both waveforms have ended, so the code gets +100
				// and the remaining pairs are not scored.
				if (t1 + t2 == 0) {// 时间都为0，说明无波形
					points += 100;
					break;
				}
				if (t1 == 0 || t2 == 0) {// 有一个为0，不比较
					continue;
				}
				// The ratio is folded to at most 1, so 300 vs 400 gives 0.75 and scores 50, and so
				// does 400 vs 300. A pair of 150 vs 300 gives 0.5 and scores nothing.
				float ratio = t1 / (float) t2;
				if (ratio > 1)
					ratio = 1 / ratio;
				if(ratio>0.6){
					points += 50;
				}
			}
			//以下是比较格式，占得分不多
			int total = Integer.parseInt(inputParts[32]) * 256
					+ Integer.parseInt(inputParts[33]);
			int len=Integer.parseInt(dbParts[32]) * 256
					+ Integer.parseInt(dbParts[33]);
			// The shorter of the two lengths bounds the format comparison below.
			int ll=(len<total?len:total);//取短的一方
			int m = 1;
			int count = 1;
			// Each pass compares the high and low nibble of one byte, starting at index 1, for 20
			// points each. Count rises by 2 per byte, so ll = 5 compares bytes 1 and 2, and the
			// body always runs at least once.
			do {
				if (Integer.parseInt(inputParts[m]) / 16 == Integer
						.parseInt(dbParts[m]) / 16)
					points += 20;
				if (Integer.parseInt(inputParts[m]) % 16 == Integer
						.parseInt(dbParts[m]) % 16)
					points += 20;
				m++;
				count += 2;
			} while (ll > count);
			// Row i pairs the score, as text, with the stored id.
			bestMatch[i][0] = String.valueOf(points);
			bestMatch[i][1] = ircodes[i][0];// ID
		}
		//气泡排序
		int len=ircodes.length;
		// Exchange sort by descending score over rows 1 onward, so row 0 keeps its place.
		for(int i = 1 ;i < len-1; i++){
			for(int j = i+1; j< len; j++){
				if(Integer.parseInt(bestMatch[i][0])<Integer.parseInt(bestMatch[j][0])){
					String t1=bestMatch[i][0];
					String t2=bestMatch[i][1];
					bestMatch[i][0]=bestMatch[j][0];
					bestMatch[i][1]=bestMatch[j][1];
					bestMatch[j][0]=t1;
					bestMatch[j][1]=t2;
				}
			}
		}
		String s="";
		for(int i = 1 ;i < 6; i++){
			s=s+bestMatch[i][1]+"--"+bestMatch[i][0]+",";
		}
		// Returns the id in row 1, the top score among rows 1 onward. Rows 1 to 5 are read above,
		// so at least six stored codes are needed.
		return bestMatch[1][1];
	}
	
	/**
	 * 分析定时信息
	 */
	public static String buildScheduleSummary(List timers) {
		// Times are HHMM integers, so 1830 means 18:30. For both on and off, the method picks the
		// earliest time still to come today and the earliest time tomorrow.
		int todayOnL10 = 0;
		int todayOffH10 = 0;
		int tomorrowOnH10 = 0;
		int tomorrowOffH10 = 0;
		boolean hasTodayOn = false;
		boolean hasTodayOff = false;
		boolean hasTomorrowOn = false;
		boolean hasTomorrowOff = false;

		List<Integer> todayOn = new ArrayList<Integer>();
		List<Integer> todayOff = new ArrayList<Integer>();
		List<Integer> tomorrowOn = new ArrayList<Integer>();
		List<Integer> tomorrowOff = new ArrayList<Integer>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// th is 0 for Sunday through 6 for Saturday and selects one bit of the week mask. Tuesday
		// gives th = 2, which is bit 0x04.
		int th = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 当前星期（星期日为第1天，故减1）

		// An enabled timer can land in both the today and the tomorrow lists. Saturday (th = 6)
		// wraps to bit 0 for tomorrow.
		for (SocketTimerModel socketTimer2 : (List<SocketTimerModel>) timers) {
			if ((socketTimer2.week & (0x01 << th)) > 0&&socketTimer2.isEnable) {
			if(socketTimer2.isOnEnable)
				todayOn.add(socketTimer2.onTime);
			if(socketTimer2.isOffEnable)
				todayOff.add(socketTimer2.offTime);
			}
			// 明天有开的任务，也收集起来，以防今天的时间已经到了
			if ((socketTimer2.week & (0x01 << (th == 6 ? 0 : (th + 1)))) > 0&&socketTimer2.isEnable) {
			if(socketTimer2.isOnEnable)
				tomorrowOn.add(socketTimer2.onTime);
			if(socketTimer2.isOffEnable)
				tomorrowOff.add(socketTimer2.offTime);
			}

		}
		Calendar today = Calendar.getInstance();
		int now = today.get(Calendar.HOUR_OF_DAY) * 100
				+ today.get(Calendar.MINUTE);
		if (todayOn.size() > 0) {
			Collections.sort(todayOn);// 将定时任务按时间顺序排序
			for (Integer t : todayOn) {
				// Only strictly later times count, so at 18:30 (now = 1830) a timer set for 1830
				// is skipped.
				if (t > now) {
					todayOnL10 = t;// 找到最近的时间
					hasTodayOn = true;
					break;
				}
			}
		}
		// 遍历明天的开
		if (tomorrowOn.size() > 0) {
			Collections.sort(tomorrowOn);// 将定时任务按时间顺序排序
			// Tomorrow's earliest time is taken whatever the current hour.
			tomorrowOnH10 = tomorrowOn.get(0);
			hasTomorrowOn = true;
		}

		if (todayOff.size() > 0) {
			Collections.sort(todayOff);// 将定时任务按时间顺序排序
			for (Integer t : todayOff) {
				if (t > now) {
					todayOffH10 = t;// 找到最近的时间
					hasTodayOff = true;
					break;
				}
			}
		}
		// 遍历明天的关
		if (tomorrowOff.size() > 0) {
			Collections.sort(tomorrowOff);// 将定时任务按时间顺序排序
			tomorrowOffH10 = tomorrowOff.get(0);
			hasTomorrowOff = true;
		}
		StringBuilder sb = new StringBuilder();
		String text = "";
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow's date is built as yyyy-MM-dd. Calendar months are 0-based, hence the +1.
		String tomorrowDate = next.get(Calendar.YEAR)+"-"+AppUtils.twoDigits(next.get(Calendar.MONTH)+1)+"-"+AppUtils.twoDigits(next.get(Calendar.DAY_OF_MONTH));
		if (tomorrowOn.size() > 0 && hasTomorrowOn) {
			// Hours and minutes are not padded here, so 905 becomes "9:5".
			String t = String.valueOf(tomorrowOnH10/100)+":"+String.valueOf(tomorrowOnH10%100);
			String d = AppUtils.formatDate(AppUtils.parseDate(tomorrowDate+" "+t));
			text = text+"设备将在" + AppUtils.formatTime(AppUtils.timeZone(), d, "yyyy-MM-dd HH:mm") + "开启";
		}
		if (tomorrowOff.size() > 0 && hasTomorrowOff) {
			if (hasTomorrowOn) {
				text = text + "\n"+"设备将在" + AppUtils.formatTime(AppUtils.timeZone(), AppUtils.formatDate(AppUtils.parseDate(tomorrowDate+" "+String.valueOf(tomorrowOffH10/100)+":"+String.valueOf(tomorrowOffH10%100))), "yyyy-MM-dd HH:mm") + "关闭";
			} else {
				text = "设备将在" + AppUtils.formatTime(AppUtils.timeZone(), AppUtils.formatDate(AppUtils.parseDate(tomorrowDate+" "+String.valueOf(tomorrowOffH10/100)+":"+String.valueOf(tomorrowOffH10%100))), "yyyy-MM-dd HH:mm") + "关闭";
			}
		}
		// 如果将要有开，有可能将要关
		if (todayOn.size() > 0 && hasTodayOn) {
			// Any on-time still due today replaces the tomorrow text. The tomorrow lines are kept
			// only when nothing more is due today.
			String t = String.valueOf(todayOnL10/100)+":"+String.valueOf(todayOnL10%100);
			String d = AppUtils.currentYear()+"-"+AppUtils.twoDigits(AppUtils.currentMonth()+1)+"-"+AppUtils.twoDigits(AppUtils.currentDay())+" "+t;
			text = "设备将在" + AppUtils.formatTime(AppUtils.timeZone(), d, "yyyy-MM-dd HH:mm") + "开启";
		}
		if (todayOff.size() > 0 && hasTodayOff) {
			// The off line is appended below the on line only when both are due today; otherwise
			// it replaces the text.
			if (hasTodayOn) {
				String t = String.valueOf(todayOffH10/100)+":"+String.valueOf(todayOffH10%100);
				String d = AppUtils.currentYear()+"-"+AppUtils.twoDigits(AppUtils.currentMonth()+1)+"-"+AppUtils.twoDigits(AppUtils.currentDay())+" "+t;
				text = text + "\n"+"设备将在" + AppUtils.formatTime(AppUtils.timeZone(), d, "yyyy-MM-dd HH:mm") + "关闭";
			} else {
				String t = String.valueOf(todayOffH10/100)+":"+String.valueOf(todayOffH10%100);
				String d = AppUtils.currentYear()+"-"+AppUtils.twoDigits(AppUtils.currentMonth()+1)+"-"+AppUtils.twoDigits(AppUtils.currentDay())+" "+t;
				text = "设备将在" + AppUtils.formatTime(AppUtils.timeZone(), d, "yyyy-MM-dd HH:mm") + "关闭";
			}
		}

		// With no upcoming time on either day, the fixed no-timer text is returned.
		if (AppUtils.isEmpty(text ))
			text ="没有定时任务";
		text=sb.append(text).toString();

		return text;
	}
	
	public static void sendCancelLearnCommand(Context context,UdpSocketClient socketClient){
		// The method does nothing without a context, a client or a stored master MAC.
		if(context==null||socketClient==null)return;
		String masterMac = DevicePrefs.getMasterMacUpper(context);//取主机Mac
		if(AppUtils.isEmpty(masterMac))
			return;
		//生成主控板命令语句
		String codeB="C8" + masterMac + "0000";
		// The frame is C8, then the master MAC in hex, then 0000. It is turned into bytes and
		// given a checksum by appendChecksum before the UDP send.
		byte[] command = ByteUtils.hexToBytes(codeB);
		byte[] command2 = ByteUtils.appendChecksum(command);
		StringBuilder sb = new StringBuilder();
		sb.append("取消学习，发送指令："+ByteUtils.bytesToHex(command2));
		socketClient.send(command2);
	}
	
	public static Map cache = new HashMap();
}
