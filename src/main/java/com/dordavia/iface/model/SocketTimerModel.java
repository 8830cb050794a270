/*
 * Holds one socket timer schedule. bindCursor fills it from a database row, getList and
 * getScoketTimerModel build it from server JSON, and parseWeek turns its day mask into display
 * text. Both parseWeek overloads decode the week bits the same way. The JSON loader leaves both
 * request codes at 0. Neither loader reads dataMark from its source; the JSON loader sets it to 0.
 * All fields are public and mutable, so callers fill in whatever a loader leaves out.
 */
package com.dordavia.iface.model;

import android.content.Context;
import android.database.Cursor;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketTimerModel implements Serializable{
	private static final long serialVersionUID = 1L;
    public int ID;
	public int timerId;
	public String mac;
	public boolean isEnable;  //定时器是否开启！
	public boolean isOnEnable;//是否开启 开定时任务
	public boolean isOffEnable;//是否开启 关定时任务
	public int onTime;//开启定时时间
	public int offTime;//关闭定时时间;
	public int onRequestCode;//开启定时器id
	public int offRequestCode;//关闭定时器id
	/**
	 * Day bitmask: value 1 maps to week_7 and 2, 4, 8, 16, 32, 64 map to week_1 through week_6. 0
	 * means no repeat and 127 (all seven bits) means every day.
	 */
	public int week;
	public int dataMark;//任务加载状况，0 任务没加载;
	/**
	 * Set by the JSON loader to two characters of CommandData plus one, or to 1 when those
	 * characters cannot be parsed.
	 */
	public int tag;
    public SocketTimerModel() {
    }

    /**
     * Copies the cursor's current row into this object by column name, so the cursor must already
     * sit on a row that has every column read here. An integer column becomes true only when it
     * holds 1. dataMark is not read and keeps its current value.
     */
    public void bindCursor(Cursor cursor){
		ID=cursor.getInt(cursor.getColumnIndex("ID"));
		timerId=cursor.getInt(cursor.getColumnIndex("timerId"));
		mac=cursor.getString(cursor.getColumnIndex("mac"));
		isEnable=cursor.getInt(cursor.getColumnIndex("isEnable"))==1;
		isOnEnable=cursor.getInt(cursor.getColumnIndex("isOnEnable"))==1;
		isOffEnable=cursor.getInt(cursor.getColumnIndex("isOffEnable"))==1;
		onTime=cursor.getInt(cursor.getColumnIndex("onTime"));
		offTime=cursor.getInt(cursor.getColumnIndex("offTime"));
		onRequestCode=cursor.getInt(cursor.getColumnIndex("onRequestCode"));
		offRequestCode=cursor.getInt(cursor.getColumnIndex("offRequestCode"));
		week=cursor.getInt(cursor.getColumnIndex("week"));
		tag=cursor.getInt(cursor.getColumnIndex("tag"));
	}

    /**
     * Parses a JSON array and turns each element back into text for getScoketTimerModel, dropping
     * any element that yields null. If the input is not a JSON array, the error is printed and an
     * empty list is returned. The list is raw-typed but holds only SocketTimerModel objects.
     */
    public static ArrayList getList(String dataJson){
        ArrayList arr = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(dataJson);
           for(int i = 0; i < jsonArray.length() ;i++){
               String data = jsonArray.get(i).toString();
               SocketTimerModel scoketTimerModel = getScoketTimerModel(data);
               if(scoketTimerModel != null)
                   arr.add(scoketTimerModel);
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Maps one server JSON object to a model: SlaveCode becomes mac, and State 1 enables the
     * timer. A non-empty CommandOpen or CommandClose enables the matching half. Returns null only
     * when the text is not a JSON object. If a later key is missing, the JSONException stops the
     * filling and the partly filled model is returned. timerId comes from AppUtils.generateId, not
     * from the JSON.
     */
    public static SocketTimerModel getScoketTimerModel(String dataJson) {
        SocketTimerModel scoketTimerModel = null;
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            scoketTimerModel = new SocketTimerModel();
            scoketTimerModel.ID = jsonObject.getInt("ID");
            scoketTimerModel.timerId = AppUtils.generateId();
            scoketTimerModel.mac = jsonObject.getString("SlaveCode");
            scoketTimerModel.isEnable = jsonObject.getInt("State") == 1;
            scoketTimerModel.isOnEnable = !AppUtils.isEmpty(jsonObject.getString("CommandOpen"));
            scoketTimerModel.isOffEnable = !AppUtils.isEmpty(jsonObject.getString("CommandClose"));
            scoketTimerModel.onTime = AppUtils.parseTime(jsonObject.getString("OpenTime"));
            scoketTimerModel.offTime = AppUtils.parseTime(jsonObject.getString("CloseTime"));
            scoketTimerModel.week = jsonObject.getInt("WeekDays");
            scoketTimerModel.dataMark = 0;
            String dataMark = jsonObject.getString("CommandData");
            scoketTimerModel.tag = 1;
            // Characters 22 and 23 of CommandData are read as a decimal number plus one, so "05"
            // there gives tag 6. A shorter string or non-digits leave tag at 1.
            try{
                scoketTimerModel.tag = Integer.parseInt(dataMark.substring(22, 24))+1;
            }catch (Exception e){}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scoketTimerModel;
    }

	/**
	 * Hashes by object identity, not by field values.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}


    //*********************************************************************内部扩展
    public String parseWeek(Context context){
        StringBuffer buffer = new StringBuffer();
        if(week==0)
            buffer.append(context.getString(R.string.no_repeat));
        else if ((week&(2+4+8+16+32+64+1))==(2+4+8+16+32+64+1))
            buffer.append(context.getString(R.string.pre_day));
        else {
            buffer.append(context.getString(R.string.pre_week) + " ");
            if ((week & 2) == 2)
                buffer.append(context.getString(R.string.week_1) + ".");
            if ((week & 4) == 4)
                buffer.append(context.getString(R.string.week_2) + ".");
            if ((week & 8) == 8)
                buffer.append(context.getString(R.string.week_3) + ".");
            if ((week & 16) == 16)
                buffer.append(context.getString(R.string.week_4) + ".");
            if ((week & 32) == 32)
                buffer.append(context.getString(R.string.week_5) + ".");
            if ((week & 64) == 64)
                buffer.append(context.getString(R.string.week_6) + ".");
            if ((week & 1) == 1)
                buffer.append(context.getString(R.string.week_7) + ".");
            // Drops the dot after the last day. If no bit from 1 to 64 is set, this removes the
            // space after pre_week instead.
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * Decodes the given mask rather than the field, in the same way as the other overload, but
     * returns an empty string for 0 instead of the no_repeat text.
     */
    public String parseWeek(Context context,int week){
        StringBuffer buffer = new StringBuffer();
        if(week==0)
            return buffer.toString();
        if ((week&(2+4+8+16+32+64+1))==(2+4+8+16+32+64+1))
            buffer.append(context.getString(R.string.pre_day));
        else {
            buffer.append(context.getString(R.string.pre_week) + " ");
            if ((week & 2) == 2)
                buffer.append(context.getString(R.string.week_1) + ".");
            if ((week & 4) == 4)
                buffer.append(context.getString(R.string.week_2) + ".");
            if ((week & 8) == 8)
                buffer.append(context.getString(R.string.week_3) + ".");
            if ((week & 16) == 16)
                buffer.append(context.getString(R.string.week_4) + ".");
            if ((week & 32) == 32)
                buffer.append(context.getString(R.string.week_5) + ".");
            if ((week & 64) == 64)
                buffer.append(context.getString(R.string.week_6) + ".");
            if ((week & 1) == 1)
                buffer.append(context.getString(R.string.week_7) + ".");
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "SocketTimerModel{" +
                "ID=" + ID +
                ", timerId=" + timerId +
                ", mac='" + mac + '\'' +
                ", isEnable=" + isEnable +
                ", isOnEnable=" + isOnEnable +
                ", isOffEnable=" + isOffEnable +
                ", onTime=" + onTime +
                ", offTime=" + offTime +
                ", onRequestCode=" + onRequestCode +
                ", offRequestCode=" + offRequestCode +
                ", week=" + week +
                ", dataMark=" + dataMark +
                ", tag=" + tag +
                '}';
    }
}
