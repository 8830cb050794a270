/*
 * Models a custom IPTV remote whose button fields hold one string per key. It is built either from
 * server JSON or from a database cursor row. A list of these can be turned into SlaverModel
 * entries. When parsed from JSON, ControlID is filled from the stored master MAC instead of the
 * JSON, and "SlaveMiddleCode" is mapped to ralayMac.
 */
package com.dordavia.iface.model;

import android.content.Context;
import android.database.Cursor;

import com.dordavia.util.DevicePrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CusIPTVModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int ID;
	public int UserID;
	public String Name;
	public String ControlID;
	public String SlaveCode;
	public String Power;
	public String Menu;
	public String Home;
	public String TVPower;
	public String Back;
	public String AvTv;
	public String VOLAdd;
	public String VOLCut;
	public String OK;
	public String Up;
	public String Down;
	public String Left;
	public String Right;
	public int DataMark;
	public int BaseType;
	public String ralayMac;

	/**
	 * Returns null only when the string is not a JSON object. If a key is missing, getX throws at
	 * that point and the model comes back filled only up to that field. DataMark and BaseType are
	 * never read from JSON and stay 0.
	 */
	static public CusIPTVModel getCusIPTVModel(Context context, String json) {
		CusIPTVModel model = null;
		try {
			JSONObject object = new JSONObject(json);
			model = new CusIPTVModel();
			model.ID = object.getInt("ID");
			model.UserID = object.getInt("UserID");
			model.Name = object.getString("Name");
			// Taken from preferences, so every remote parsed here is tied to the current master
			// device.
			model.ControlID = DevicePrefs.getMasterMacUpper(context);
			model.SlaveCode = object.getString("SlaveCode");
			model.Power = object.getString("Power");
			model.Menu = object.getString("Menu");
			model.Home = object.getString("Home");
			model.TVPower = object.getString("TVPower");
			model.Back = object.getString("Back");
			model.AvTv = object.getString("AvTv");
			model.VOLAdd = object.getString("VOLAdd");
			model.VOLCut = object.getString("VOLCut");
			model.OK = object.getString("OK");
			model.Up = object.getString("Up");
			model.Down = object.getString("Down");
			model.Left = object.getString("Left");
			model.Right = object.getString("Right");
			model.ralayMac=object.getString("SlaveMiddleCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Returns an empty list when the string is not a JSON array. Elements that aren't JSON objects
	 * give null and are skipped, so the list can be shorter than the array.
	 */
	static public List getList(Context context, String json) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				CusIPTVModel model = getCusIPTVModel(context, array.get(i)
						.toString());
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
	 * Each element is cast to CusIPTVModel, so the input must hold only that type; an empty input
	 * gives an empty list. The type is fixed at 111 and baseType at 4, and mac comes from
	 * ControlID.
	 */
	static public List CusIPTVModel2SlaverModel(List list) {
		List retList = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			CusIPTVModel model = (CusIPTVModel) it.next();
			SlaverModel sm = new SlaverModel();
			sm.ID = model.ID;
			sm.name = model.Name;
			sm.type = 111;
			sm.mac = model.ControlID;
			sm.remoterID = model.SlaveCode;
			sm.DataMark = model.DataMark;
			sm.baseType = 4;
			sm.ralayMac=model.ralayMac;
			retList.add(sm);
		}
		return retList;
	}

	/**
	 * Reads the current row by column name. BaseType is not read, so it keeps its existing value.
	 * The relay MAC comes from the "ralayMac" column, not from "SlaveMiddleCode" as in JSON
	 * parsing.
	 */
	public void bindCursor(Cursor cursor){
		this.ID=cursor.getInt(cursor.getColumnIndex("ID"));
		this.UserID=cursor.getInt(cursor.getColumnIndex("UserID"));
		this.Name=cursor.getString(cursor.getColumnIndex("Name"));
		this.ControlID=cursor.getString(cursor.getColumnIndex("ControlID"));//MasterMAC
		this.SlaveCode=cursor.getString(cursor.getColumnIndex("SlaveCode"));
		this.Power=cursor.getString(cursor.getColumnIndex("Power"));
		this.Menu=cursor.getString(cursor.getColumnIndex("Menu"));
		this.Home=cursor.getString(cursor.getColumnIndex("Home"));
		this.TVPower=cursor.getString(cursor.getColumnIndex("TVPower"));
		this.Back=cursor.getString(cursor.getColumnIndex("Back"));
		this.AvTv=cursor.getString(cursor.getColumnIndex("AvTv"));
		this.VOLAdd=cursor.getString(cursor.getColumnIndex("VOLAdd"));
		this.VOLCut=cursor.getString(cursor.getColumnIndex("VOLCut"));
		this.OK=cursor.getString(cursor.getColumnIndex("OK"));
		this.Up=cursor.getString(cursor.getColumnIndex("Up"));
		this.Down=cursor.getString(cursor.getColumnIndex("Down"));
		this.Left=cursor.getString(cursor.getColumnIndex("Left"));
		this.Right=cursor.getString(cursor.getColumnIndex("Right"));
		this.DataMark=cursor.getInt(cursor.getColumnIndex("DataMark"));
		this.ralayMac=cursor.getString(cursor.getColumnIndex("ralayMac"));
	}

}
