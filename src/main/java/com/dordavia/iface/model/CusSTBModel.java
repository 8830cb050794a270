/*
 * Holds a custom set-top box remote with one string field per button. It reads the record from
 * server JSON with getList and getCusSTBModel, fills it from a database row with bindCursor, and
 * turns a list of them into SlaverModel entries. ControlID holds the master MAC: getCusSTBModel
 * takes it from DevicePrefs, and CusSTBModel2SlaverModel passes it on as mac. The relay MAC
 * arrives under the JSON key SlaveMiddleCode but is read from a column named ralayMac. JSON errors
 * are printed and swallowed, giving null or a partly filled object.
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

public class CusSTBModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public int ID;
	public int UserID;
	/**
	 * Neither getCusSTBModel nor bindCursor sets it, so it stays 0 on objects built here.
	 */
	public int BaseType;
	public String Name;       //机顶盒命名
	/**
	 * Holds a MAC string, not a numeric id; getCusSTBModel fills it from
	 * DevicePrefs.getMasterMacUpper.
	 */
	public String ControlID;  // 主控mac
	public String SlaveCode;  //从控器mac
	/**
	 * Each button field holds the text stored under the JSON key or column of the same name,
	 * copied unchanged.
	 */
	public String Power;      //待机
	public String Menu;       //菜单
	public String Home;       //主页
	public String TVPower;    //电视开关
	public String Back;       //返回
	public String Mute;       //静音
	public String ChannelAdd; //频道＋
	public String ChannelCut; //频道－
	public String VOLAdd;     //音量＋
	public String VOLCut;     //音量－
	public String OK;         //完成
	public String Up;         //上
	public String Down;       //下
	public String Left;       //左
	public String Right;      //右
	public String Number0;    //数字0
	public String Number1;    //数字1
	public String Number2;    //数字2
	public String Number3;    //数字3
	public String Number4;    //数字4
	public String Number5;    //数字5
	public String Number6;    //数字6
	public String Number7;    //数字7
	public String Number8;    //数字8
	public String Number9;    //数字9
	public String Extend1;    // 扩展1
	public String Extend2;    // 扩展2
	public String Extend3;    // 扩展3
	/**
	 * Not read by getCusSTBModel, so it is 0 unless bindCursor fills it.
	 */
	public int DataMark;
	public String ralayMac;   //中继器mac

	/**
	 * 将自定义机顶盒列表转换为从控器列表
	 *
	 * @param cusSTBList 自定义机顶盒列表
	 * @return
	 */
	public static List CusSTBModel2SlaverModel(List cusSTBList) {
		// One SlaverModel per element, in input order; each element must be a CusSTBModel or the
		// cast throws. Type 109 here and 110 in CusRemoteModel keep set-top box entries apart from
		// generic custom remotes, while both use baseType 4.
		List slaverModels = new ArrayList();
		for (Object obj : cusSTBList) {
			CusSTBModel cusStb = (CusSTBModel) obj;
			SlaverModel slaver = new SlaverModel();
			slaver.ID = cusStb.ID;
			slaver.name = cusStb.Name;
			slaver.type = 109;
			// mac comes from ControlID, which holds the master MAC.
			slaver.mac = cusStb.ControlID;
			slaver.remoterID = cusStb.SlaveCode;
			slaver.DataMark = cusStb.DataMark;
			slaver.baseType = 4;
			slaver.ralayMac = cusStb.ralayMac;
			slaverModels.add(slaver);
		}
		return slaverModels;
	}

	public static CusSTBModel getCusSTBModel(Context context, String json) {
		// Stays null only when the string is not a JSON object; if a key is missing after that,
		// the object is returned with the fields up to that key filled and the rest null.
		CusSTBModel cusStb = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			cusStb = new CusSTBModel();
			cusStb.ID = jsonObject.getInt("ID");
			cusStb.UserID = jsonObject.getInt("UserID");
			cusStb.Name = jsonObject.getString("Name");
			// Any ControlID in the JSON is ignored in favour of the master MAC stored on this
			// device.
			cusStb.ControlID = DevicePrefs.getMasterMacUpper(context);   // 控制器mac
			cusStb.SlaveCode = jsonObject.getString("SlaveCode");
			cusStb.Power = jsonObject.getString("Power");
			cusStb.Menu = jsonObject.getString("Menu");
			cusStb.Home = jsonObject.getString("Home");
			cusStb.TVPower = jsonObject.getString("TVPower");
			cusStb.Back = jsonObject.getString("Back");
			cusStb.Mute = jsonObject.getString("Mute");
			cusStb.ChannelAdd = jsonObject.getString("ChannelAdd");
			cusStb.ChannelCut = jsonObject.getString("ChannelCut");
			cusStb.VOLAdd = jsonObject.getString("VOLAdd");
			cusStb.VOLCut = jsonObject.getString("VOLCut");
			cusStb.OK = jsonObject.getString("OK");
			cusStb.Up = jsonObject.getString("Up");
			cusStb.Down= jsonObject.getString("Down");
			cusStb.Left = jsonObject.getString("Left");
			cusStb.Right = jsonObject.getString("Right");
			cusStb.Number0 = jsonObject.getString("Number0");
			cusStb.Number1 = jsonObject.getString("Number1");
			cusStb.Number2 = jsonObject.getString("Number2");
			cusStb.Number3 = jsonObject.getString("Number3");
			cusStb.Number4 = jsonObject.getString("Number4");
			cusStb.Number5 = jsonObject.getString("Number5");
			cusStb.Number6 = jsonObject.getString("Number6");
			cusStb.Number7 = jsonObject.getString("Number7");
			cusStb.Number8 = jsonObject.getString("Number8");
			cusStb.Number9 = jsonObject.getString("Number9");
			cusStb.Extend1 = jsonObject.getString("Extend1");
			cusStb.Extend2 = jsonObject.getString("Extend2");
			cusStb.Extend3 = jsonObject.getString("Extend3");
			// The relay MAC is read from SlaveMiddleCode, the same key CusRemoteModel uses for its
			// own repeater field.
			cusStb.ralayMac = jsonObject.getString("SlaveMiddleCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cusStb;
	}

	public static List getList(Context context, String json) {
		// Empty list if the string is not a JSON array; elements that are not objects make
		// getCusSTBModel return null and are left out.
		List cusList = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				CusSTBModel cusStb = getCusSTBModel(context, jsonArray.get(i).toString());
				if (null != cusStb) {
					cusList.add(cusStb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cusList;
	}

	/**
	 * Reads only the current row, which the caller must have positioned; column names match field
	 * names, and the relay MAC comes from the ralayMac column.
	 */
	public void bindCursor(Cursor cusTV) {
		ID = cusTV.getInt(cusTV.getColumnIndex("ID"));
		UserID = cusTV.getInt(cusTV.getColumnIndex("UserID"));
		Name = cusTV.getString(cusTV.getColumnIndex("Name"));
		ControlID = cusTV.getString(cusTV.getColumnIndex("ControlID"));
		SlaveCode = cusTV.getString(cusTV.getColumnIndex("SlaveCode"));
		Power = cusTV.getString(cusTV.getColumnIndex("Power"));
		Menu = cusTV.getString(cusTV.getColumnIndex("Menu"));
		Home = cusTV.getString(cusTV.getColumnIndex("Home"));
		TVPower = cusTV.getString(cusTV.getColumnIndex("TVPower"));
		Back = cusTV.getString(cusTV.getColumnIndex("Back"));
		Mute = cusTV.getString(cusTV.getColumnIndex("Mute"));
		ChannelAdd = cusTV.getString(cusTV.getColumnIndex("ChannelAdd"));
		ChannelCut = cusTV.getString(cusTV.getColumnIndex("ChannelCut"));
		VOLAdd = cusTV.getString(cusTV.getColumnIndex("VOLAdd"));
		VOLCut = cusTV.getString(cusTV.getColumnIndex("VOLCut"));
		OK = cusTV.getString(cusTV.getColumnIndex("OK"));
		Up = cusTV.getString(cusTV.getColumnIndex("Up"));
		Down = cusTV.getString(cusTV.getColumnIndex("Down"));
		Left = cusTV.getString(cusTV.getColumnIndex("Left"));
		Right = cusTV.getString(cusTV.getColumnIndex("Right"));
		Number1 = cusTV.getString(cusTV.getColumnIndex("Number1"));
		Number0 = cusTV.getString(cusTV.getColumnIndex("Number0"));
		Number2 = cusTV.getString(cusTV.getColumnIndex("Number2"));
		Number3 = cusTV.getString(cusTV.getColumnIndex("Number3"));
		Number4 = cusTV.getString(cusTV.getColumnIndex("Number4"));
		Number5 = cusTV.getString(cusTV.getColumnIndex("Number5"));
		Number6 = cusTV.getString(cusTV.getColumnIndex("Number6"));
		Number7 = cusTV.getString(cusTV.getColumnIndex("Number7"));
		Number8 = cusTV.getString(cusTV.getColumnIndex("Number8"));
		Number9 = cusTV.getString(cusTV.getColumnIndex("Number9"));
		Extend1 = cusTV.getString(cusTV.getColumnIndex("Extend1"));
		Extend2 = cusTV.getString(cusTV.getColumnIndex("Extend2"));
		Extend3 = cusTV.getString(cusTV.getColumnIndex("Extend3"));
		DataMark = cusTV.getInt(cusTV.getColumnIndex("DataMark"));
		ralayMac = cusTV.getString(cusTV.getColumnIndex("ralayMac"));
	}
}
