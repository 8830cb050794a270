/*
 * Host (master) device data and online checks. getMasterModel parses host JSON. The isMasterOnline
 * and isSalaverOnline family inspect the hex form of a device reply for runs of F that mark an
 * offline host or slave, and show a toast when that happens. The two-argument isMasterOnline
 * delegates with showTip true. Only the three-argument isMasterOnline also records the status in
 * preferences and broadcasts an update.
 */
package com.dordavia.iface.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 主设备数模 */
public class MasterModel implements Serializable {

	private static final String TAG = "MasterModel";
	private static final long serialVersionUID = 1L;
	/** ID */
	public int ID;
	/** 控制码MAC */
	public String mac;
	/** 主机模式 */
	public int mode;
	/** 主机版本 */
	public int ver;
	/** 视图版本 */
	public int viewVer;
	/** 备注名 */
	public String Name;
	/** 主机运行时间 */
	public int runTime;
	
	@Override
	public String toString() {
		return "MasterModel{ID=" + ID + ", mac='" + mac + "', mode=" + mode
				+ ", ver=" + ver + ", viewVer=" + viewVer + ", Name='" + Name
				+ "', runTime=" + runTime + "}";
	}

	/**
	 * 函数功能描述：解析主设备
	 * 
	 * @param jsonStr
	 * @return
	 */
	@SuppressLint("DefaultLocale") 
	public static MasterModel getMasterModel(String jsonStr) {
		// The model is created before parsing, so callers never get null; on bad JSON they get an
		// all-default model.
		MasterModel model = new MasterModel();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return model;
		}

		try {
			model.ID = jsonObject.getInt("ID"); 
			// The MAC is upper-cased with the default locale, which the lint suppression above
			// allows.
			model.mac = jsonObject.getString("ControlID").toUpperCase(Locale.getDefault()); 
			model.Name = jsonObject.getString("ControlName"); 
			// mode is always 0 for parsed hosts; ver, viewVer and runTime are not read here.
			model.mode = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 判断主机是否在线
	 * @param context
	 * @param returnData
	 * @return
	 */
	public static boolean isMasterOnline(Context context,byte[] returnData){
		return isMasterOnline(context,returnData,true);
	}
	
	/**
	 * 函数功能描述： 提示主机在线离线状态
	 * @param returnData
	 * @param showTip 是否显示主机状态
	 */
	public static boolean isMasterOnline(Context context,byte[] returnData,boolean showTip){
		boolean isonline = true;
		// A null or empty reply, or a missing context, returns false without touching stored
		// status or broadcasting.
		if(returnData == null || returnData.length == 0 || context == null){
			return false;
		}
		String SlaverCode = "";
		try {
			// Takes hex characters 2 to 13. If the hex string is shorter than 14 characters,
			// substring throws, the error is caught, and SlaverCode stays empty, so the host is
			// treated as online.
			SlaverCode = ByteUtils.bytesToHex(returnData).substring(2, 14);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only an exact run of twelve F characters counts as offline; the toast is skipped while
		// AppUtils.offlineTipShown is true.
		if (SlaverCode.equals("FFFFFFFFFFFF")) {
			isonline = false;
			if(showTip){
				// 已经提示过则不再提示离线
				if (!AppUtils.offlineTipShown) {
					AppUtils.showToast(context, R.string.string_iFaceHostOffLine);
				}
			}
		}
		// 记录上次主机运行状态
		AppUtils.setBoolean(context, "iFaceLastRunStatus",
				AppUtils.getBoolean(context, "iFaceCurrentRunStatus"));
		// The old current status is copied to iFaceLastRunStatus before being overwritten, so
		// swapping these two calls would make both keys hold the new value. Listeners are then
		// notified through the ACTION_UpdateIfaceMasterStatus broadcast.
		AppUtils.setBoolean(context, "iFaceCurrentRunStatus", isonline);
		// 广播主机状态已更新
		context.sendBroadcast(new Intent("ACTION_UpdateIfaceMasterStatus"));
		
		return isonline;
	}
	
	/**
	 * 函数功能描述： 提示主机及从机在线离线状态
	 * @param returnData
	 * @return true-在线，false-离线
	 */
	public static boolean isMasterOrSalaverOnline(Context context, byte[] returnData){
		// Unlike isMasterOnline, nothing is caught here: a null reply or a hex string shorter than
		// 22 characters throws. Host and slave checks both run, so two toasts can appear.
		boolean isonline = true;
		String SlaverCode = "";
		// 提示主机离线的
		SlaverCode = ByteUtils.bytesToHex(returnData).substring(2, 14);
		if (SlaverCode.equals("FFFFFFFFFFFF")) {
			isonline = false;
			AppUtils.showToast(context, R.string.string_iFaceHostOffLine);
		}
		// 提示从机离线的
		if (ByteUtils.bytesToHex(returnData).substring(14, 22).equals("FFFFFFFF")) {
			AppUtils.showToast(context, R.string.string_slaverOffLine);
			isonline = false;
		}
		return isonline;
	}
	
	public static boolean isSalaverOnline(Context context, byte[] data){
		boolean isonline = true;
		// Characters 14 to 21 of the hex reply all F mark the slave offline; a shorter hex string
		// makes substring throw.
		if (ByteUtils.bytesToHex(data).substring(14, 22).equals("FFFFFFFF")) {
			AppUtils.showToast(context, R.string.string_slaverOffLine);
			isonline = false;
		}
		return isonline;
	}
	
}
