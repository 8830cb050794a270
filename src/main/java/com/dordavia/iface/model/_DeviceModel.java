/*
 * Holds a device's id, name and description, copied by bindCursor from the cursor's current row.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import java.io.Serializable;

public class _DeviceModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String device_name;
	public String description;
    public _DeviceModel() {
    }

    public void bindCursor(Cursor cursor){
		id=cursor.getInt(cursor.getColumnIndex("id"));
		device_name=cursor.getString(cursor.getColumnIndex("device_name"));
		description=cursor.getString(cursor.getColumnIndex("description"));
	}
}
