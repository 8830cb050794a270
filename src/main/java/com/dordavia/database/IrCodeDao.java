/*
 * Reads infrared lookup data (brands, models and formats) from the separate IRCode.db file, never
 * from the app's own database. Each static method opens its own readable connection, runs one
 * parameterized query, maps rows through the model's bindCursor, and closes cursor and database in
 * finally, so no connection outlives a call. An SQLException is swallowed and the method returns
 * whatever it had built by then: an empty list, an unbound model, null or a partly filled array.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model._BrandsModel;
import com.dordavia.iface.model._FormatsModel;
import com.dordavia.iface.model._ModelsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有数据库属性的获取都是要从IRCode.db数据库中查询的，与该App自身的数据库操作分离开来
 */
public final class IrCodeDao {
	/**
	 * 按设备类型查询品牌
	 * @return List
	 */
	public static List queryBrands(Context context, int deviceId) {
		SQLiteDatabase db = new DatabaseHelper(context, "IRCode.db").getReadableDatabase();
		Cursor cursor = null;
		// Every brand row for the device type is returned; an unknown deviceId or a failed query
		// gives an empty list, never null.
		List<_BrandsModel> brandsList = new ArrayList<_BrandsModel>();
		_BrandsModel brandIr = null;
		try {
			cursor = db.rawQuery("select * from brands where device_id = ?", new String[] {String.valueOf(deviceId)});
			while (cursor.moveToNext()) {
				brandIr = new _BrandsModel();
				brandIr.bindCursor(cursor);
				brandsList.add(brandIr);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return brandsList;
	}

	/**
	 * 按m_code查询红外数据
	 * <p>返回单个符合条件的Model对象</p>
	 * @return Model
	 */
	public static _ModelsModel queryModelByCode(Context context, String m_code, int deviceId) {
		// A fresh model is returned even when no row matches, so callers get an unbound
		// _ModelsModel rather than null and cannot use a null check to detect a miss.
		_ModelsModel model = new _ModelsModel();
		SQLiteDatabase db = new DatabaseHelper(context, "IRCode.db").getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from model where device_id = ? and m_code =? LIMIT 1", //LIMIT 1 限制只查询一条
					new String[] {String.valueOf(deviceId), m_code});
			if (cursor.moveToNext()) {
				model.bindCursor(cursor);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return model;
	}

	/**
	 * 按型号查询其所属的品牌（model_list中包含该型号）
	 * @return _BrandsModel，不存在时为null
	 */
	public static _BrandsModel queryBrandByModel(Context context, String m_code) {
		_BrandsModel brandIr = null;
		SQLiteDatabase db = new DatabaseHelper(context, "IRCode.db").getReadableDatabase();
		Cursor cursor = null;
		try {
			// The device type is fixed at 1 here rather than passed in. The pattern wraps m_code
			// as "%" + code + ",%", so for A12 it becomes %A12,% and matches a comma-separated
			// model_list such as B7,A12,C3; the first match is bound, otherwise null is returned.
			cursor = db.rawQuery("select * from brands where device_id = ? and model_list LIKE ? LIMIT 1", 
					new String[] {String.valueOf(1), "%" + m_code + ",%"});
			if (cursor.moveToNext()) {
				brandIr = new _BrandsModel();
				brandIr.bindCursor(cursor);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return brandIr;
	}

	/**
	 * 查询格式
	 * <p>返回数组，依次为fid、matchs</p>
	 * @return String[][]
	 */
	public static String[][] queryFormats(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context, "IRCode.db").getReadableDatabase();
		Cursor cursor = null;
		// This 1x2 array of nulls reaches the caller only if rawQuery throws; once the query runs
		// it is replaced by one row per result.
		String[][] formats = new String[1][2];
		try {
			cursor = db.rawQuery("select * from formats where  device_id = ?", new String[] {"1"});
			formats = new String[cursor.getCount()][2];
			while (cursor.moveToNext()) {
				// Cursor positions run from 0, so each result row fills the array row of the same
				// index: fid as text in column 0, matchs in column 1.
				formats[cursor.getPosition()][0] = String.valueOf(cursor.getInt(cursor.getColumnIndex("fid")));
				formats[cursor.getPosition()][1] = cursor.getString(cursor.getColumnIndex("matchs"));
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return formats;
	}

	/**
	 * 按格式查询格式信息（单个）
	 * <p>返回<b>单个</b>符合该格式的Formats</p>
	 * @return Formats
	 */
	public static _FormatsModel queryFormat(Context context, String fid, int deviceId) {
		// Stays null when no row has this fid for the device.
		_FormatsModel formats = null;
		SQLiteDatabase db = new DatabaseHelper(context, "IRCode.db").getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from formats where  device_id = ? and fid =?", new String[] {String.valueOf(deviceId), String.valueOf(fid)});
			if (cursor.moveToNext()) {
				formats = new _FormatsModel();
				formats.bindCursor(formats, cursor);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return formats;
	}

	/**
	 * 通过格式查询该格式下红外发射数据
	 * <p>按fid查询，返回单个Model对象</p>
	 * @return Model
	 */
	public static _ModelsModel queryModelByFormat(Context context, String fid) {
		_ModelsModel model = new _ModelsModel();
		SQLiteDatabase db = new DatabaseHelper(context, "IRCode.db").getReadableDatabase();
		Cursor cursor = null;
		try {
			// Device type is fixed at 1; of all models using this format only the first returned
			// row is bound, and an unbound model comes back when none matches.
			cursor = db.rawQuery(
					"SELECT * FROM model where  device_id = ? AND m_format_id = ?  LIMIT 1",
					new String[] {"1", fid});
			if (cursor.moveToNext()) {
				model.bindCursor(cursor);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return model;
	}
}
