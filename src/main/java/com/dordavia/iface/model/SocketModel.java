/*
 * Holds one switch or socket record filled from a database cursor, with icon and label lookups
 * driven by its type and baseType fields. It extends DoorlockShareRecordModel. SlaverModel
 * converts it to and from a SlaverModel, and toString prints all fields declared here.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

import java.io.Serializable;

/**
 * 开关和插座数据
 * 
 *
 */
public class SocketModel extends DoorlockShareRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the stored master mac when created by SlaverModel.Slave2Socket.
	 */
	public String masterID;
	public String name;
	public String mac;
	public int baseType;
	public int type;
	public int tag;
	public boolean smartTask;
	public boolean status;
	public long lastTime;
	public int DataMark;
	public String ralayMac;
	
	public SocketModel() {
	}
	
	

	/**
	 * smartTask and status are stored as integers, and only 1 counts as true.
	 */
	public void bindCursor(Cursor cursor) {
		masterID = cursor.getString(cursor.getColumnIndex("masterID"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		mac = cursor.getString(cursor.getColumnIndex("mac"));
		baseType = cursor.getInt(cursor.getColumnIndex("baseType"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
		smartTask = cursor.getInt(cursor.getColumnIndex("smartTask")) == 1;
		status = cursor.getInt(cursor.getColumnIndex("status")) == 1;
		lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
		DataMark = cursor.getInt(cursor.getColumnIndex("DataMark"));
		tag = cursor.getInt(cursor.getColumnIndex("tag"));
		ralayMac=cursor.getString(cursor.getColumnIndex("ralayMac"));

	}

	/**
	 * Unlike SlaverModel.getIcon, type 4 here gives the electric-fan icon. Every other unlisted
	 * type gives the switch icon.
	 */
	public int getIcon() {
		switch (type) {
		
		case 2:
			return R.drawable.device_type_socket;
			
		case 5:
			return R.drawable.device_type_waterdispenser;
			
		case 6:
			return  R.drawable.device_type_acoustics;
			
		case 3:
			return  R.drawable.device_type_lamp;
			
		case 4:
			return  R.drawable.device_type_electricfan;
			
		default:
			return R.drawable.device_type_switch;// 未知和开关
		}

	}
	
	public String getTypeStr(){
		return getTypeStr(false);
	}
	
	/**
	 * Uses the same baseType-to-label mapping as SlaverModel.getTypeStr. A relay suffix appears
	 * only for baseType 1, 2 or 4 when the flag is set and ralayMac is non-empty.
	 */
	public String getTypeStr(boolean isShowRelayFlag) {

		String re = "未知";
		switch (baseType) {
		case 1:

			re = "开关";
			if (isShowRelayFlag && !AppUtils.isEmpty(ralayMac))
				re += "(中继)";

			break;
		case 2:

			re = "插座";
			if (isShowRelayFlag && !AppUtils.isEmpty(ralayMac))
				re += "(中继)";

			break;
		case 8:
			re = "门禁";
			break;
		case 4:
			re = "红外";
			if (isShowRelayFlag && !AppUtils.isEmpty(ralayMac))
				re += "(转发)";
			break;
		case 16:
			re = "门锁";
			break;
		case 32:
			re = "车位锁";
			break;

		default:
			break;
		}

		return re;

	}

	@Override
	public String toString() {
		// Includes only the fields declared in this class.
		return "SocketModel{masterID='" + masterID + "', name='" + name + "', mac='"
				+ mac + "', baseType=" + baseType + ", type=" + type + ", tag="
				+ tag + ", smartTask=" + smartTask + ", status=" + status
				+ ", lastTime=" + lastTime + ", DataMark=" + DataMark
				+ ", ralayMac='" + ralayMac + "'}";
	}

	
	
}
