/*
 * Recent door-open records for a lock, parsed from server JSON. getList walks a JSON array and
 * delegates each element to the single-object parser. getOpenType turns the numeric open type into
 * a display label.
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
 * 近期开门记录
 * ID: 近期开门记录ID,Int
 * ControlCode: 控制主机ID:String
 * NickName : NickName:String
 * OpenTime : 开门时间:String
 * OpenType ：发起开门类型:Int
 * SlaveCode:门锁ID:String
 * UserID:近期开门记录用户ID:Int
 */
public class DoorlockRecentOpenRecordModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int ID;
	public String ControlCode;  
	public String NickName; 
	/*开门方式,1=app开门，2=分享钥匙开门*/
	public int OpenType;
	public String OpenTime;
	public String SlaveCode;
	public int UserID;

	/**
	 * A missing key or a non-integer ID, UserID or OpenType throws JSONException. It is caught,
	 * and the model is returned with only the fields set before that key. Null is returned only
	 * when jsonStr is not a JSON object.
	 */
	@SuppressLint("DefaultLocale") 
	/**
	 * 解析近期开门记录字串
	 * @param jsonStr
	 * @return
	 */
	public static DoorlockRecentOpenRecordModel getDoorlockRecentOpenRecordModel(String jsonStr) {
		JSONObject jsonObject = null;
		DoorlockRecentOpenRecordModel model = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			model = new DoorlockRecentOpenRecordModel();
			model.ID = jsonObject.getInt("ID");
			model.UserID=jsonObject.getInt("UserID");
			model.OpenType=jsonObject.getInt("OpenType");
			model.SlaveCode=jsonObject.getString("SlaveCode");
			model.ControlCode=jsonObject.getString("ControlCode");
			model.OpenTime=jsonObject.getString("OpenTime");
			model.NickName=jsonObject.getString("NickName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	
	/**
	 * 根据服务器返回的result得到智能门锁近期开门记录列表
	 * 
	 * @param result
	 * @return
	 */
	public static List getList(String result) {
		// Malformed result gives an empty list; non-object elements parse to null and are skipped.
		List list = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonStr = jsonArray.get(i).toString();
				DoorlockRecentOpenRecordModel model = getDoorlockRecentOpenRecordModel(jsonStr);
				if (model != null) {
					list.add(model);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/*根据OpenType获取开门方式*/
	public String getOpenType(){
		// Any OpenType other than 1 or 2, including the default 0, keeps this unknown label.
		String type="未知";
		switch(OpenType){
			case 1:
				type = "APP 控制开锁";
				break;
			case 2:
				type = "分享钥匙开锁";
				break;
		}
		return type;
	}
}
