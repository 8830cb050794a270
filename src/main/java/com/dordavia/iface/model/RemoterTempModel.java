/*
 * Stores a temperature rule for one remote, with separate on and off thresholds, modes and
 * commands. Rules arrive either as a JSON array through getList, which parses each element with
 * getRemoterTempModel, or as a database row through bindCursor. The three mode-label methods share
 * one table that maps mode numbers 0 to 4 to fixed display strings.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import com.dordavia.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoterTempModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * ID defaults to 0. remoterTempID is generated locally while parsing JSON and is not read from
	 * the JSON.
	 */
	public int remoterTempID,ID=0;

	public String masterID, remoterID;
	public String remoterName;
	public boolean tempenable;
	public String onTemp;
	public String offTemp;
	/**
	 * oncMode and offcMode are set only from the cursor. JSON parsing leaves both at 0, which maps
	 * to the first label.
	 */
	public int oncMode;
	public int offcMode;
	public String onCmd;
	public String offCmd;
	public String onModelstr;
	public String offModelstr;

	/**
	 * Values outside 0 to 4, including negatives, return an empty string. getoffcModelStr applies
	 * the same table to offcMode, and getModelStr applies it to its argument.
	 */
	public String getoncModelStr() {
		String str="";
		switch (oncMode) {
			case 0:
				str="自动";
				break;
			case 1:
				str = "制冷";
				break;
			case 2:
				str = "除湿";
				break;
			case 3:
				str = "送风";
				break;
			case 4:
				str = "制热";
				break;
			default:
				break;
		}
		return  str;
	}
	public String getoffcModelStr() {
		String str="";
		switch (offcMode) {
			case 0:
				str="自动";
				break;
			case 1:
				str = "制冷";
				break;
			case 2:
				str = "除湿";
				break;
			case 3:
				str = "送风";
				break;
			case 4:
				str = "制热";
				break;
			default:
				break;
		}
		return  str;
	}
	public static String getModelStr(int modeType)
	{
		String str="";
		switch (modeType) {
			case 0:
				str="自动";
				break;
			case 1:
				str = "制冷";
				break;
			case 2:
				str = "除湿";
				break;
			case 3:
				str = "送风";
				break;
			case 4:
				str = "制热";
				break;
			default:
				break;
		}
		return  str;
	}
	/**
	 * Elements that are not JSON objects produce null and are skipped. An unparseable outer string
	 * returns an empty list.
	 */
	public static ArrayList getList(String jsonData) {
		ArrayList ls = new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonData);
			for (int i = 0; i < array.length(); i++)
			{
				RemoterTempModel msgInfo = getRemoterTempModel(array
						.get(i).toString());
				if (msgInfo != null)
					ls.add(msgInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ls;
	}

	/**
	 * The object is created right after the string parses, so a missing key stops filling and
	 * returns it partly set. Null comes back only when the string is not a JSON object. State 1
	 * enables the rule and any other value disables it. remoterName, oncMode and offcMode are not
	 * read here.
	 */
	public static RemoterTempModel getRemoterTempModel(String string) {
		RemoterTempModel  ealram = null;
		try {
			JSONObject jonb = new JSONObject(string);
			ealram = new RemoterTempModel();
			ealram.ID = jonb.getInt("ID");
			ealram.remoterTempID = AppUtils.generateId();
			ealram.remoterID = jonb.getString("SlaveCode");
			ealram.masterID = jonb.getString("ControlCode");
			ealram.tempenable = jonb.getInt("State") == 1;
			ealram.onTemp =  jonb.getString("OpenTempe");
			ealram.offTemp =  jonb.getString("CloseTempe");
			ealram.onCmd =  jonb.getString("CommandOpen");
			ealram.offCmd =  jonb.getString("CommandClose");
			ealram.onModelstr = jonb.getString("OpenRemark");
			ealram.offModelstr = jonb.getString("CloseRemark");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ealram;
	}


	/**
	 * Expects the cursor to be on a row with all these columns. tempenable is stored as an
	 * integer, where only 1 means true.
	 */
	public void bindCursor(Cursor cur) {
		ID = cur.getInt(cur.getColumnIndex("ID"));
		remoterTempID = cur.getInt(cur.getColumnIndex("remoterTempID"));
		remoterID = cur.getString(cur.getColumnIndex("remoterID"));
		masterID = cur.getString(cur.getColumnIndex("masterID"));
		remoterName = cur.getString(cur.getColumnIndex("remoterName"));
		tempenable= cur.getInt(cur.getColumnIndex("tempenable"))==1;
		onTemp = cur.getString(cur.getColumnIndex("onTemp"));
		offTemp = cur.getString(cur.getColumnIndex("offTemp"));
		oncMode = cur.getInt(cur.getColumnIndex("oncMode"));
		offcMode = cur.getInt(cur.getColumnIndex("offcMode"));
		onCmd = cur.getString(cur.getColumnIndex("onCmd"));
		offCmd = cur.getString(cur.getColumnIndex("offCmd"));
		onModelstr = cur.getString(cur.getColumnIndex("onModelstr"));
		offModelstr = cur.getString(cur.getColumnIndex("offModelstr"));
	}
}
