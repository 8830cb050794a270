/*
 * Holds a model record that bindCursor copies from a database row.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import java.io.Serializable;

public class _ModelsModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public int device_id;
	public String m_code;
	public String m_label;
	public String m_search_string;
	/**
	 * Not filled by bindCursor, like both SortLetters fields, so it keeps its value until set
	 * elsewhere.
	 */
	public String m_lablemodelForsearch;
	public String m_format_id;
	public String m_keyfile;
	public int m_key_squency;
	public String SortLetters1;
	public String SortLetters2;
    public _ModelsModel() {
    }

    /**
     * The cursor must already point at a row that has each of the eight columns read here.
     */
    public void bindCursor(Cursor cursor){
		id=cursor.getInt(cursor.getColumnIndex("id"));
		device_id=cursor.getInt(cursor.getColumnIndex("device_id"));
		m_code=cursor.getString(cursor.getColumnIndex("m_code"));
		m_label=cursor.getString(cursor.getColumnIndex("m_label"));
		m_search_string=cursor.getString(cursor.getColumnIndex("m_search_string"));
		m_format_id=cursor.getString(cursor.getColumnIndex("m_format_id"));
		m_keyfile=cursor.getString(cursor.getColumnIndex("m_keyfile"));
		m_key_squency=cursor.getInt(cursor.getColumnIndex("m_key_squency"));
	}
}
