/*
 * Holds an id and pid pair that bindCursor reads from a cursor's current row.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import java.io.Serializable;

public class _PModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public int pid;
    public _PModel() {
    }

    public void bindCursor(Cursor cursor){
		id=cursor.getInt(cursor.getColumnIndex("id"));
		pid=cursor.getInt(cursor.getColumnIndex("pid"));
	}
}
