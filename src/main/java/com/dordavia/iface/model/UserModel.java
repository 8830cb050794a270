/*
 * Holds a user record that bindCursor fills by column name from a database row.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import java.io.Serializable;

public class UserModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String token;
	public String thirdPartyID;
	public int userID;
	public String userName;
	public String userFace;
	public boolean isVCaidan;
	public boolean isMaster;
	public String mobile;
	public boolean IsAdmin;
	public boolean hasGroud;
    public UserModel() {
    }

    /**
     * The cursor must sit on a row that has every column read here. Integer flags become true only
     * when they hold 1. thirdPartyID is not read and keeps its current value.
     */
    public void bindCursor(Cursor cursor){
		token=cursor.getString(cursor.getColumnIndex("token"));
		userID=cursor.getInt(cursor.getColumnIndex("userID"));
		userName=cursor.getString(cursor.getColumnIndex("userName"));
		userFace=cursor.getString(cursor.getColumnIndex("userFace"));
		isVCaidan=cursor.getInt(cursor.getColumnIndex("isVCaidan"))==1;
		isMaster=cursor.getInt(cursor.getColumnIndex("isMaster"))==1;
		mobile=cursor.getString(cursor.getColumnIndex("mobile"));
		IsAdmin=cursor.getInt(cursor.getColumnIndex("IsAdmin"))==1;
		hasGroud=cursor.getInt(cursor.getColumnIndex("hasGroud"))==1;
	}
}
