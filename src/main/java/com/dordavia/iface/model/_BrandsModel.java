/*
 * Holds one brand row copied from a database cursor. toString lists every field, including the two
 * sort fields.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import java.io.Serializable;

public class _BrandsModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public int device_id;
	public String brandname;
	public String ebrandname;
	public int model_q;
	public String model_list;
	/**
	 * bindCursor does not fill either SortLetters field, so both stay null until set elsewhere.
	 */
	public String SortLetters1;
	public String SortLetters2;
    public _BrandsModel() {
    }

    /**
     * Reads six columns by name from the cursor's current row, so the cursor must already point at
     * a row.
     */
    public void bindCursor(Cursor cursor){
		id=cursor.getInt(cursor.getColumnIndex("id"));
		device_id=cursor.getInt(cursor.getColumnIndex("device_id"));
		brandname=cursor.getString(cursor.getColumnIndex("brandname"));
		ebrandname=cursor.getString(cursor.getColumnIndex("ebrandname"));
		model_q=cursor.getInt(cursor.getColumnIndex("model_q"));
		model_list=cursor.getString(cursor.getColumnIndex("model_list"));
	}

    @Override
    public String toString() {
        return "_BrandsModel{" +
                "id=" + id +
                ", device_id=" + device_id +
                ", brandname='" + brandname + '\'' +
                ", ebrandname='" + ebrandname + '\'' +
                ", model_q=" + model_q +
                ", model_list='" + model_list + '\'' +
                ", SortLetters1='" + SortLetters1 + '\'' +
                ", SortLetters2='" + SortLetters2 + '\'' +
                '}';
    }
}
