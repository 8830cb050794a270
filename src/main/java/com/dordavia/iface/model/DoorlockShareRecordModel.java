/*
 * Share records for a door lock key, parsed from server JSON. getList splits a JSON array and
 * hands each element to getDoorlockShareRecordModel. Counts (ValidTimes, UserdCount) and KeyState
 * are kept as raw integers.
 */
package com.dordavia.iface.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门锁已分享记录
 */
public class DoorlockShareRecordModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ControlCode;  //控制主机id
	public String SlaveCode;   //门锁id
	public int ID;   //已分享记录id
	public int UserID;     //UserID
	public int ValidTimes;  //可使用次数
	public int KeyState;  //钥匙状态
	public int UserdCount;  //已使用次数
	public String UseTime;  //临时钥匙使用时间段

	/**
	 * Keys are read in this order; the first missing or mistyped key stops parsing. The model is
	 * still returned with earlier fields set, and later ones left 0 or null. Null only when
	 * jsonStr is not a JSON object.
	 */
	@SuppressLint("DefaultLocale") 
	/**
	 * 解析已分享记录字串
	 * @param jsonStr
	 * @return
	 */
	public static DoorlockShareRecordModel getDoorlockShareRecordModel(String jsonStr) {
		JSONObject jsonObject = null;
		DoorlockShareRecordModel model = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			model = new DoorlockShareRecordModel();
			model.ID = jsonObject.getInt("ID");
			model.UserID=jsonObject.getInt("UserID");
			model.ValidTimes=jsonObject.getInt("ValidTimes");
			model.KeyState=jsonObject.getInt("KeyState");
			model.UseTime=jsonObject.getString("UseTime");
			model.UserdCount=jsonObject.getInt("UserdCount");
			model.SlaveCode=jsonObject.getString("SlaveCode");
			model.ControlCode=jsonObject.getString("ControlCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	
	/**
	 * 根据服务器返回的result得到门锁已分享记录列表
	 * 
	 * @param result
	 * @return
	 */
	public static List getList(String result) {
		// A result that is not a JSON array yields an empty list rather than null; non-object
		// elements are dropped.
		List list = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonStr = jsonArray.get(i).toString();
				DoorlockShareRecordModel model = getDoorlockShareRecordModel(jsonStr);
				if (model != null) {
					list.add(model);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
