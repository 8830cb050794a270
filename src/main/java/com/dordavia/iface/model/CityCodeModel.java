/*
 * Holds one city entry: a code, its display value and its parent code, filled from the current
 * cursor row. The two sort-letter fields are not set here.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import java.io.Serializable;

public class CityCodeModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public int Code;
	public String Value;
	public int ParentCode;
	public String SortLetters1;
	public String SortLetters2;


	public void bindCursor(Cursor cursor) {
		this.ParentCode=cursor.getInt(cursor.getColumnIndex("ParentCode"));
		this.Code=cursor.getInt(cursor.getColumnIndex("Code"));
		this.Value=cursor.getString(cursor.getColumnIndex("Value"));
	}
}
