/*
 * A family member, built from server JSON (getFamilyMemberModel, or getList for an array) or from
 * a local database row (bindCursor). The two sources use different key names for the same fields:
 * the JSON uses UserID, NickName, RemarkName and Face, while the cursor uses the field names
 * themselves. IsAdmin and DataMark exist only in the database row, so JSON-built models keep false
 * and 0.
 */
package com.dordavia.iface.model;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭成员
 * 
 */
public class FamilyMemberModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int DataMark; 
	public int GroupID; 
	public int ID; 
	public String remarkName; 
	public String userName; 
	public int userID; 
	public String userFace; 
	public String mobile;
	public String AddTime;
	
	/**
	 * Set only by bindCursor; a model parsed from JSON is always false here.
	 */
	public boolean IsAdmin;

	/**
	 * 解析家庭成员json字串
	 * 
	 * @param jsonStr
	 * @return
	 */
	@SuppressLint("DefaultLocale") 
	public static FamilyMemberModel getFamilyMemberModel(String jsonStr) {

		JSONObject jsonObject = null;
		FamilyMemberModel model = null;

		// A missing key throws JSONException, which is caught; the partly filled model is still
		// returned. For example, if Mobile is absent, mobile and AddTime stay null.
		try {
			jsonObject = new JSONObject(jsonStr);
			model = new FamilyMemberModel();
			model.ID = jsonObject.getInt("ID"); 
			model.GroupID = jsonObject.getInt("GroupID"); 
			model.userID = jsonObject.getInt("UserID"); 
			model.userName = jsonObject.getString("NickName"); 
			model.remarkName = jsonObject.getString("RemarkName"); 
			model.userFace = jsonObject.getString("Face"); 
			model.mobile = jsonObject.getString("Mobile"); 
			model.AddTime = jsonObject.getString("AddTime"); 

		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return model;
	}

	
	/**
	 * 根据服务器返回的result得到家庭成员列表
	 * 
	 * @param result
	 * @return
	 */
	public static List getList(String result) {
		// Empty list when result is not a JSON array; elements that are not JSON objects are
		// skipped.
		List list = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonStr = jsonArray.get(i).toString();
				FamilyMemberModel model = getFamilyMemberModel(jsonStr);
				if (model != null) {
					list.add(model);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Cursor must sit on a row containing every column read here; column names match the field
	 * names, not the JSON keys.
	 */
	public void bindCursor(Cursor c) {
		ID = c.getInt(c.getColumnIndex("ID"));
		GroupID = c.getInt(c.getColumnIndex("GroupID"));
		userID = c.getInt(c.getColumnIndex("userID"));
		userName = c.getString(c.getColumnIndex("userName"));
		remarkName = c.getString(c.getColumnIndex("remarkName"));
		userFace = c.getString(c.getColumnIndex("userFace"));
		mobile = c.getString(c.getColumnIndex("mobile"));
		AddTime = c.getString(c.getColumnIndex("AddTime"));
		int count = c.getInt(c.getColumnIndex("IsAdmin"));
		// Only the stored value 1 means admin; 0, 2 or any other value gives false.
		IsAdmin = count == 1 ? true : false;
		DataMark = c.getInt(c.getColumnIndex("DataMark"));
	}
}
