/*
 * Holds one remote-control record and turns numeric key tags into localized button labels. Records
 * are filled either from a database row through bindCursor or from a JSON array through
 * getRemoterModelList, which passes each element to getRemoterModel. The static KeyNameByTag
 * methods share one pattern: a switch picks a string resource ID, -1 means no label, and the last
 * line resolves the ID through the Context's resources or returns an empty string. Each method has
 * its own tag numbering, so the same tag gives different labels for different device types.
 */
package com.dordavia.iface.model;

import android.content.Context;
import android.database.Cursor;

import com.dordavia.iface.R;
import com.dordavia.util.DevicePrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoterModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String masterID;//主机ID
	public String remoterID;//遥控器ID
	public String name,currentStatus;
	public int modeType;//遥控类型
	/**
	 * m_code, dataPath, md5, currentStatus, lastTime and DataMark are set only by bindCursor.
	 * getRemoterModel leaves them at null or 0.
	 */
	public String m_code;
	public String dataPath;
	public String md5;
	public long lastTime;
	public int DataMark;//数据状态
	public String ralayMac;


	/**
	 * keyval starts at the windSpeed label, so tags 6 to 11, whose cases only break, resolve to
	 * that label. Tags 1 to 5 get their own resource, and any other tag is set to -1 and yields an
	 * empty string. Example: tag 7 gives the windSpeed text and tag 12 gives "".
	 */
	public static String getIPTVKeyNameByTag(Context ct, int tag) {
		int keyval = R.string.FANFixedTag_windSpeed;
		switch (tag) {
			case 1:
				keyval = R.string.string_FAN_Power_On;
				break;
			case 2:
				keyval = R.string.string_FAN_Power_Off;
				break;
			case 3:
				keyval = R.string.FANFixedTag_sharek;
				break;
			case 4:
				keyval = R.string.FANFixedTag_timing;
				break;
			case 5:
				keyval = R.string.FANFixedTag_type;
				break;
			case 6:
				break;
			case 7:
				break;
			case 8:
				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				break;
			default:
				keyval=-1;
				break;

		}
		// getString is called only for a real resource ID, because -1 is the marker for no label.
		return keyval==-1?"":ct.getResources().getString(keyval);

	}

	/**
	 * keyval starts at -1, so only tags 1 to 5 and tag 9 get a label. Tag 9 maps to timing, and
	 * any other tag, such as 6, returns an empty string.
	 */
	public static String getFANKeyNameByTag(Context ct, int tag) {
		int keyval = -1;
		switch (tag) {
			case 1:
				keyval = R.string.string_FAN_Power_On;
				break;
			case 2:
				keyval = R.string.string_FAN_Power_Off;
				break;
			case 3:
				keyval = R.string.FANFixedTag_type;
				break;
			case 4:
				keyval = R.string.FANFixedTag_sharek;
				break;
			case 5:
				keyval = R.string.FANFixedTag_windSpeed;
				break;
			case 9:
				keyval = R.string.FANFixedTag_timing;
				break;
			default:
				break;

		}

		return keyval==-1?"":ct.getResources().getString(keyval);
	}
	/**
	 * The windSpeed default covers the listed tags whose cases only break (5, 6, 22, 24, 25, 26
	 * and 35). Tags 1, 2, 19, 20 and 23 get specific labels. An unlisted tag, such as 3, ends as
	 * -1 and returns an empty string.
	 */
	public static String getDVDKeyNameByTag(Context ct, int tag) {
		int keyval = R.string.FANFixedTag_windSpeed;
		switch (tag) {
			case 1:
				keyval = R.string.string_FAN_Power_On;
				break;
			case 2:
				keyval = R.string.string_FAN_Power_Off;
				break;
			case 5:
				break;
			case 6:
				break;
			case 19:
				keyval = R.string.FANFixedTag_sharek;
				break;
			case 20:
				keyval = R.string.FANFixedTag_type;
				break;
			case 22:

				break;
			case 23:
				keyval = R.string.FANFixedTag_timing;
				break;
			case 24:

				break;
			case 25:

				break;
			case 26:

				break;
			case 35:

				break;
			default:
				keyval=-1;
				break;

		}
		return keyval==-1?"":ct.getResources().getString(keyval);

		}	public static String getACLKeyNameByTag(Context ct, int tag)
	{
		// Tags 3, 7 and 8 only break and keep this windSpeed label. Tags 1, 2, 4, 5 and 6 get
		// their own labels, and any other tag resets to -1 for an empty result.
		int keyval = R.string.FANFixedTag_windSpeed;
		switch (tag) {
			case 1:
				keyval = R.string.string_FAN_Power_On;
				break;
			case 2:
				keyval = R.string.string_FAN_Power_Off;
				break;
			case 3:
				break;
			case 4:
				keyval = R.string.FANFixedTag_timing;
				break;
			case 5:
				keyval = R.string.FANFixedTag_sharek;
				break;
			case 6:
				keyval = R.string.FANFixedTag_type;
				break;
			case 7:
				break;
			case 8:
				break;
			default:
				keyval=-1;

				break;

		}
		return keyval==-1?"":ct.getResources().getString(keyval);

	}

	/**
	 * 电视遥控器按键标签对应的按键名称
	 */

	public static String getTVKeyNameByTag(Context ct, int tag) {
		// Tags 6 to 14 map to the digits one to nine and tag 16 to zero, so tag 15 has no label.
		// Tags 26 to 29 are the direction keys, and 30 to 38 cover menu, input, OK, volume,
		// channel and mute, with 31 unlisted. Unlisted tags keep -1 and return an empty string.
		int keyval = -1;
		switch (tag) {
			case 1:
				keyval = R.string.string_Power;
				break;

			case 6:
				keyval = R.string.string_one;
				break;
			case 7:
				keyval = R.string.string_two;
				break;
			case 8:
				keyval = R.string.string_three;
				break;
			case 9:
				keyval = R.string.string_four;
				break;
			case 10:
				keyval = R.string.string_five;
				break;
			case 11:
				keyval = R.string.string_six;
				break;
			case 12:
				keyval = R.string.string_seven;
				break;
			case 13:
				keyval = R.string.string_eight;
				break;
			case 14:
				keyval = R.string.string_night;
				break;
			case 16:
				keyval = R.string.string_zero;
				break;
			case 17:
				keyval = R.string.string_swap;
				break;

			case 26:
				keyval = R.string.string_dirUp;
				break;
			case 27:
				keyval = R.string.string_dirDown;
				break;
			case 28:
				keyval = R.string.string_dirleft;
				break;
			case 29:
				keyval = R.string.string_dirright;
				break;
			case 30:
				keyval = R.string.string_menu;
				break;
			case 32:
				keyval = R.string.string_tvav;
				break;
			case 33:
				keyval = R.string.string_ok;
				break;
			case 34:
				keyval = R.string.string_VolumeUp;
				break;
			case 35:
				keyval = R.string.string_VolumeDown;
				break;
			case 36:
				keyval = R.string.string_ChUp;
				break;
			case 37:
				keyval = R.string.string_ChDown;
				break;
			case 38:
				keyval = R.string.string_mute;
				break;
			default:
				break;

		}

		return keyval==-1?"":ct.getResources().getString(keyval);

	}

	public static String getSTBKeyNameByTag(Context ct, int tag) {
		int keyval = -1;
		// The first switch only sets the Home label for tag 47. The second switch has no case 47
		// and no default, so that label survives, while any tag the second switch matches
		// overwrites keyval. Example: tag 47 gives Home, tag 13 gives the STB power label, and tag
		// 11 stays -1 and returns "".
		switch (tag)
		{
			case 47:
				keyval = R.string.string_Home;

				break;

			default:
				break;

		}
		// Here the digits run from tag 1 for one through tag 9 for nine, with tag 10 for zero.
		// This differs from the TV numbering, where tag 6 is one.
		switch (tag) {
			case 1:
				keyval = R.string.string_one;
				break;
			case 2:
				keyval = R.string.string_two;
				break;
			case 3:
				keyval = R.string.string_three;
				break;
			case 4:
				keyval = R.string.string_four;
				break;
			case 5:
				keyval = R.string.string_five;
				break;
			case 6:
				keyval = R.string.string_six;
				break;
			case 7:
				keyval = R.string.string_seven;
				break;
			case 8:
				keyval = R.string.string_eight;
				break;
			case 9:
				keyval = R.string.string_night;
				break;
			case 10:
				keyval = R.string.string_zero;
				break;
			case 13:
				keyval = R.string.string_STB_Power;
				break;
			case 14:
				keyval = R.string.string_ChUp;
				break;
			case 15:
				keyval = R.string.string_ChDown;
				break;
			case 16:
				keyval = R.string.string_VolumeUp;
				break;
			case 17:
				keyval = R.string.string_VolumeDown;
				break;
			case 18:
				keyval = R.string.string_dirUp;
				break;
			case 19:
				keyval = R.string.string_dirDown;
				break;
			case 20:
				keyval = R.string.string_dirleft;
				break;
			case 21:
				keyval = R.string.string_dirright;
				break;
			case 22:
				keyval = R.string.string_ok;
				break;
			case 24:
				keyval = R.string.string_menu;
				break;
			case 29:
				keyval = R.string.string_btnback;
				break;

			case 34:
				keyval = R.string.string_mute;
				break;


		}

		return keyval==-1?"":ct.getResources().getString(keyval);

	}






















	/**
	 * Copies one row into the fields. The cursor must already be positioned on a row that has
	 * every named column, spelled exactly as here, including DataMark and ralayMac.
	 */
	public void bindCursor(Cursor cur) {
		masterID = cur.getString(cur.getColumnIndex("masterID"));
		name = cur.getString(cur.getColumnIndex("name"));
		remoterID=cur.getString(cur.getColumnIndex("remoterID"));
		modeType=cur.getInt(cur.getColumnIndex("modeType"));
		m_code = cur.getString(cur.getColumnIndex("m_code"));
		dataPath=cur.getString(cur.getColumnIndex("dataPath"));
		md5=cur.getString(cur.getColumnIndex("md5"));
		currentStatus=cur.getString(cur.getColumnIndex("currentStatus"));
		lastTime=cur.getLong(cur.getColumnIndex("lastTime"));
		DataMark=cur.getInt(cur.getColumnIndex("DataMark"));
		ralayMac=cur.getString(cur.getColumnIndex("ralayMac"));
	}

	/**
	 * Builds a remoter from one JSON object. The master ID comes from the device preferences, not
	 * from the JSON, and modeType is fixed at 4. name, remoterID and ralayMac come from
	 * DeviceName, SlaveCode and SlaveMiddleCode. A parse failure or a missing key is printed, and
	 * the object is still returned with whatever was set before the failure, so the result is
	 * never null.
	 */
	private static RemoterModel getRemoterModel(Context context, String str) {
		RemoterModel remoterModel=new RemoterModel();
		try {
			JSONObject obj=new JSONObject(str);
			remoterModel.masterID= DevicePrefs.getMasterMacUpper(context);
			remoterModel.name=obj.getString("DeviceName");
			remoterModel.modeType=4;
			remoterModel.remoterID=obj.getString("SlaveCode");
			remoterModel.ralayMac=obj.getString("SlaveMiddleCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return remoterModel;
	}



	/**
	 * An unparseable outer array yields an empty list. A bad element is handled inside
	 * getRemoterModel, so the loop continues and still adds a partly filled model for that
	 * element. The raw list holds RemoterModel instances.
	 */
	public static List getRemoterModelList(Context context, String jsonData) {
		List list=new ArrayList();

		try {
			JSONArray array=new JSONArray(jsonData);
			for (int i=0;i<array.length();i++){
				RemoterModel remoterModel=getRemoterModel(context,
						array.get(i).toString());
				if (remoterModel!=null) {
					list.add(remoterModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Prints every instance field, with string fields in quotes. A null string prints as null
	 * inside the quotes.
	 */
	@Override
	public String toString() {
		return "RemoterModel{" +
				"masterID='" + masterID + '\'' +
				", remoterID='" + remoterID + '\'' +
				", name='" + name + '\'' +
				", modeType=" + modeType +
				", m_code='" + m_code + '\'' +
				", dataPath='" + dataPath + '\'' +
				", md5='" + md5 + '\'' +
				", currentStatus='" + currentStatus + '\'' +
				", lastTime=" + lastTime +
				", DataMark=" + DataMark +
				", ralayMac='" + ralayMac +'\'' +
				'}';
	}
}
