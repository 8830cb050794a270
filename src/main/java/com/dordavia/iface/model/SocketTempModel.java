/*
 * Holds a socket's temperature on/off setting, filled either from a server JSON object or from a
 * database cursor. getList parses a JSON array element by element, and nulls from text that does
 * not parse as an object are dropped. isEnable is private and reached only through its getter and
 * setter.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import com.dordavia.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *智能插座温度配置数据
 *
 */
public class SocketTempModel implements Serializable{

	private static final long serialVersionUID = 1L;
	public int ID;
	/**
	 * Assigned a new value from AppUtils.newId on every JSON parse rather than read from the JSON.
	 */
	public int tempId ;
	public String mac;
	private boolean isEnable;
	 public String onTemp;
	public String offTemp;
	public int dataMark;
	public int tag;

	
	

	/**
	 * Returns null only when the text is not a JSON object. A key missing after that leaves a
	 * partly filled object, which is still returned.
	 */
	public static SocketTempModel getScoketTempModel(String json){
		SocketTempModel mSocketTempModel=null;
		try {
			JSONObject object = new JSONObject(json);
			mSocketTempModel=new SocketTempModel();
			mSocketTempModel.ID=object.getInt("ID");
			mSocketTempModel.tempId=AppUtils.newId();
			mSocketTempModel.mac=object.getString("SlaveCode");
			mSocketTempModel.setIsEnable(object.getInt("State")==1);
			mSocketTempModel.onTemp=object.getString("OpenTempe");
			mSocketTempModel.offTemp=object.getString("CloseTempe");
			mSocketTempModel.dataMark=0;
			
			String str=object.getString("CommandData");
			// Default used whenever the CommandData substring below cannot be parsed.
			mSocketTempModel.tag=1;
			
			//tag取CommandData第22~24位的数值加1，解析失败时为1
			try {
				// substring(22, 24) takes the zero-based characters 22 and 23. For example, "05"
				// gives tag 6, and a shorter string or non-digits leave it at 1.
				mSocketTempModel.tag= Integer.parseInt(str.substring(22, 24))+1;
			} catch (Exception e) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSocketTempModel;
	}
	
	/**
	 * Text that is not a JSON array gives an empty list.
	 */
	public static  ArrayList getList(String json){
		ArrayList list=new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				SocketTempModel mSocketTempModel=getScoketTempModel(array.get(i).toString());
				if(mSocketTempModel!=null){
					list.add(mSocketTempModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The cursor must be on a row with every named column, and only an isEnable value of 1 counts
	 * as enabled.
	 */
	public void bindCursor(Cursor cursor) {
		ID=cursor.getInt(cursor.getColumnIndex("ID"));
		tempId=cursor.getInt(cursor.getColumnIndex("tempId"));
		mac=cursor.getString(cursor.getColumnIndex("mac"));
		setIsEnable(cursor.getInt(cursor.getColumnIndex("isEnable"))==1);
		onTemp=cursor.getString(cursor.getColumnIndex("onTemp"));
		offTemp=cursor.getString(cursor.getColumnIndex("offTemp"));
		dataMark=cursor.getInt(cursor.getColumnIndex("dataMark"));
		
		tag=cursor.getInt(cursor.getColumnIndex("tag"));
		
	}

	@Override
	public int hashCode() {
		// Keeps Object's identity hash, matching equals, which is not overridden here.
		return super.hashCode();
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	
	
	
}
