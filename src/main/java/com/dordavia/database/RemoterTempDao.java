/*
 * Manages remotertemp_table, where rows are grouped by remoterID: several temporary rows can share
 * one remoterID, and the methods list, count, delete or wipe them by that key. Every call opens
 * its own connection through DatabaseHelper(context) and closes it in finally; deletes run in a
 * transaction that commits only if the statement completes.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.RemoterTempModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习码临时管理表remotertemp_table操作
 */
public final class RemoterTempDao {

	/**
	 * 查询remoterID相关的所有RemoterTempModel列表
	 * params remoterID
	 * @return List
	 */
	public static List<RemoterTempModel> queryTempRemoters(Context context, String remoterID) {
		// Each row for the remoterID becomes one model; none found or a failed query gives an
		// empty list.
		List<RemoterTempModel> remoterTempList = new ArrayList<RemoterTempModel>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from remotertemp_table where remoterID=?", new String[] {String.valueOf(remoterID)});
			while (cursor.moveToNext()) {
				RemoterTempModel r = new RemoterTempModel();
				r.bindCursor(cursor);
				remoterTempList.add(r);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return remoterTempList;
	} 

	/**
	 * 清除所有临时学习码表remotertemp_table属性
	 */
	public static void clearTempRemoters(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// Removes rows for every remoterID at once, unlike deleteTempRemoter.
			db.execSQL("delete from remotertemp_table");
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	 
	/**
	 * 删除remoterID相关的临时学习码属性
	 * params remoterID
	 */
	public static void deleteTempRemoter(Context context, String remoterID) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// Removes every row with this remoterID, not just one.
			db.execSQL("delete from remotertemp_table where remoterID=?", new String[] {String.valueOf(remoterID)});
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 判断当前是否存在正在设置的学习码
	 */
	public static boolean hasTempRemoter(Context context, String remoterID) { 
		int count = 0;
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// count(*) always yields one row, so moveToFirst succeeds and column 0 holds the
			// total; a failed query leaves count at 0 and the answer false.
			cursor = db.rawQuery("select count(*) from remotertemp_table where remoterID=? ", new String[] {String.valueOf(remoterID)});
			cursor.moveToFirst();    
			count = cursor.getInt(0); 
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			} 
			db.close();
		} 
		return count != 0;
	}  
	
	/**
	 * 该remoterID下临时学习码的个数
	 * @param context
	 * @param remoterId
	 * @return int
	 */
	public static int countTempRemoters(Context context, String remoterId) {
		int count = 0;
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// Same query as hasTempRemoter, returning the number itself; for three rows under one
			// remoterID this is 3 where hasTempRemoter gives true.
			cursor = db.rawQuery("select count(*) from remotertemp_table where remoterID=? ", new String[] {String.valueOf(remoterId)});
			cursor.moveToFirst();
			count = cursor.getInt(0); 
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return count;
	}
}
