/*
 * Holds a format record. getModel loads it from JSON and bindCursor loads it from a database row.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import com.dordavia.util.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class _FormatsModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public int fid;
	public int device_id;
	public String format_name;
	public String format_string;
	public String c3rv;
	public String matchs;
    public _FormatsModel() {
    }

	/**
	 * Returns null for empty input and otherwise always returns a model. If the text is not valid
	 * JSON or a key is missing, the error is only printed and the model comes back empty or partly
	 * filled. fid and device_id are not read from JSON and stay 0.
	 */
	public static _FormatsModel getModel(String dataJson){
		_FormatsModel formatsModel = null;
		if(!AppUtils.isEmpty(dataJson)){
			formatsModel = new _FormatsModel();
			try {
				JSONObject jsonObject = new JSONObject(dataJson);
				formatsModel.id = jsonObject.getInt("id");
				formatsModel.format_name = jsonObject.getString("format_name");
				formatsModel.format_string = jsonObject.getString("format_string");
				formatsModel.c3rv = jsonObject.getString("c3rv");
				formatsModel.matchs = jsonObject.getString("matchs");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return formatsModel;
	}

    /**
     * Copies all seven columns by name from the cursor's current row into this object.
     */
    public void bindCursor(_FormatsModel formatsModel,Cursor cursor){
		id=cursor.getInt(cursor.getColumnIndex("id"));
		fid=cursor.getInt(cursor.getColumnIndex("fid"));
		device_id=cursor.getInt(cursor.getColumnIndex("device_id"));
		format_name=cursor.getString(cursor.getColumnIndex("format_name"));
		format_string=cursor.getString(cursor.getColumnIndex("format_string"));
		c3rv=cursor.getString(cursor.getColumnIndex("c3rv"));
		matchs=cursor.getString(cursor.getColumnIndex("matchs"));
	}
}
