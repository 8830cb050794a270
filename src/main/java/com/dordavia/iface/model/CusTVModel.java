/*
 * One custom TV remote: a string per button, plus owner, device and relay identifiers. A model is
 * filled either from a server JSON object (getCusSTBModel, or getList for an array) or from a
 * local database row (bindCursor). CusTVModel2SlaverModel then turns a list of them into
 * SlaverModel entries. The JSON parser and the cursor binder fill nearly the same fields, but some
 * values come from different sources.
 */
package com.dordavia.iface.model;

import android.content.Context;
import android.database.Cursor;

import com.dordavia.util.DevicePrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CusTVModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String TVOrVideo; 
	public String OK; 
	public String Down; 
	public String Left; 
	public String Right; 
	public String Number0; 
	public String Number1; 
	public String Number2; 
	public String Number3; 
	public String Number4; 
	public String Number5; 
	public String Number6; 
	public String Number7; 
	public String Number8; 
	public String Number9; 
	public String Power; 
	public String Up; 
	public String Menu; 
	public String Mute; 
	public String VOLAdd; 
	public String VOLCut; 
	public String Extend1; 
	public String Extend2; 
	public String Extend3; 
	public int UserID; 
	public int ID; 
	public String Name; 
	public String ControlID; 
	public String SlaveCode; 
	public String ChannelAdd; 
	public String ChannelCut; 
	/**
	 * No shown method sets this field, so it stays 0 on models built here.
	 */
	public int BaseType; 
	/**
	 * Only bindCursor fills this, so a model parsed from JSON keeps the default 0 and passes 0 on
	 * to SlaverModel.DataMark.
	 */
	public int DataMark;
	
	public String ralayMac; //中继主机mac地址
	
	/**
	 * 解析自定义电视设备json字串
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static CusTVModel getCusSTBModel(Context context, String jsonStr) {

		JSONObject jsonObject = null;
		CusTVModel model = null;

		// Any missing key or non-integer ID/UserID throws JSONException, which is caught. The
		// model is then returned with fields set before the failing key and the rest null. Null
		// comes back only when jsonStr is not a JSON object at all.
		try {
			jsonObject = new JSONObject(jsonStr);
			model = new CusTVModel();
			model.ID = jsonObject.getInt("ID");
			model.UserID = jsonObject.getInt("UserID");
			model.Name = jsonObject.getString("Name");
			// ControlID is not read from the JSON. It is the master MAC stored in DevicePrefs, so
			// every model parsed in one call gets the same value.
			model.ControlID = DevicePrefs.getMasterMacUpper(context);
			model.SlaveCode = jsonObject.getString("SlaveCode");
			model.Power = jsonObject.getString("Power");
			model.Menu = jsonObject.getString("Menu");
			model.TVOrVideo = jsonObject.getString("TVOrVideo");
			model.Mute = jsonObject.getString("Mute");
			model.ChannelAdd = jsonObject.getString("ChannelAdd");
			model.ChannelCut = jsonObject.getString("ChannelCut");
			model.VOLAdd = jsonObject.getString("VOLAdd");
			model.VOLCut = jsonObject.getString("VOLCut");
			model.OK = jsonObject.getString("OK");
			model.Up = jsonObject.getString("Up");
			model.Down = jsonObject.getString("Down");
			model.Left = jsonObject.getString("Left");
			model.Right = jsonObject.getString("Right");
			model.Number0 = jsonObject.getString("Number0");
			model.Number1 = jsonObject.getString("Number1");
			model.Number2 = jsonObject.getString("Number2");
			model.Number3 = jsonObject.getString("Number3");
			model.Number4 = jsonObject.getString("Number4");
			model.Number5 = jsonObject.getString("Number5");
			model.Number6 = jsonObject.getString("Number6");
			model.Number7 = jsonObject.getString("Number7");
			model.Number8 = jsonObject.getString("Number8");
			model.Number9 = jsonObject.getString("Number9");
			model.Extend1 = jsonObject.getString("Extend1");
			model.Extend2 = jsonObject.getString("Extend2");
			model.Extend3 = jsonObject.getString("Extend3");		
			// The relay MAC comes from the JSON key SlaveMiddleCode, while bindCursor reads it
			// from a column named ralayMac.
			model.ralayMac = jsonObject.getString("SlaveMiddleCode");
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	/**
	 * Each array element is turned back into a string and parsed on its own. A non-object element
	 * yields null and is skipped; an object with missing keys is still added, partly filled. If
	 * result is not a JSON array, an empty list is returned.
	 */
	public static List getList(Context context, String result) {
		List list = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonStr = jsonArray.get(i).toString();
				CusTVModel model = getCusSTBModel(context, jsonStr);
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
	 * Expects the cursor to be positioned on a row that has every column named below; it reads
	 * exactly one row and does not move the cursor.
	 */
	public void bindCursor(Cursor c) {
		ID = c.getInt(c.getColumnIndex("ID"));
		UserID = c.getInt(c.getColumnIndex("UserID"));
		Name = c.getString(c.getColumnIndex("Name"));
		ControlID = c.getString(c.getColumnIndex("ControlID"));
		SlaveCode = c.getString(c.getColumnIndex("SlaveCode"));
		Power = c.getString(c.getColumnIndex("Power"));
		Menu = c.getString(c.getColumnIndex("Menu"));
		TVOrVideo = c.getString(c.getColumnIndex("TVOrVideo"));
		Mute = c.getString(c.getColumnIndex("Mute"));
		ChannelAdd = c.getString(c.getColumnIndex("ChannelAdd"));
		ChannelCut = c.getString(c.getColumnIndex("ChannelCut"));
		VOLAdd = c.getString(c.getColumnIndex("VOLAdd"));
		VOLCut = c.getString(c.getColumnIndex("VOLCut"));
		OK = c.getString(c.getColumnIndex("OK"));
		Up = c.getString(c.getColumnIndex("Up"));
		Down = c.getString(c.getColumnIndex("Down"));
		Left = c.getString(c.getColumnIndex("Left"));
		Right = c.getString(c.getColumnIndex("Right"));
		Number1 = c.getString(c.getColumnIndex("Number1"));
		Number0 = c.getString(c.getColumnIndex("Number0"));
		Number2= c.getString(c.getColumnIndex("Number2"));
		Number3= c.getString(c.getColumnIndex("Number3"));
		Number4= c.getString(c.getColumnIndex("Number4"));
		Number5= c.getString(c.getColumnIndex("Number5"));
		Number6= c.getString(c.getColumnIndex("Number6"));
		Number7= c.getString(c.getColumnIndex("Number7"));
		Number8= c.getString(c.getColumnIndex("Number8"));
		Number9= c.getString(c.getColumnIndex("Number9"));	
		Extend1= c.getString(c.getColumnIndex("Extend1"));	
		Extend2= c.getString(c.getColumnIndex("Extend2"));	
		Extend3= c.getString(c.getColumnIndex("Extend3"));
		DataMark = c.getInt(c.getColumnIndex("DataMark"));
		ralayMac = c.getString(c.getColumnIndex("ralayMac"));
	}
   /**
    * Every element must be a CusTVModel or the cast throws ClassCastException. Each output entry
    * gets the fixed type 108 and baseType 4; mac comes from ControlID and remoterID from
    * SlaveCode. An empty input gives an empty list.
    */
   public static List CusTVModel2SlaverModel(List list){
	   List slaverModelList=new ArrayList();
	   SlaverModel slaverModel=null;
	   CusTVModel cusTVModel=null;
	   for(Object obj:list){
		   cusTVModel=(CusTVModel) obj;
		   slaverModel=new SlaverModel();
		   slaverModel.ID=cusTVModel.ID;
		   slaverModel.name=cusTVModel.Name;
		   slaverModel.type=108;
		   slaverModel.mac=cusTVModel.ControlID;
		   slaverModel.remoterID=cusTVModel.SlaveCode;
		   slaverModel.DataMark=cusTVModel.DataMark;
		   slaverModel.baseType=4;
		   slaverModel.ralayMac=cusTVModel.ralayMac;
		   slaverModelList.add(slaverModel);
	   }
	   return slaverModelList;
   }
}
