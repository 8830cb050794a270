/*
 * Queries and clears sockettemp_table, whose rows map to SocketTempModel and are looked up by mac.
 * Each static method opens and closes its own database. listByMac hides rows whose dataMark is
 * "3", while existsByMac and countByMac count every row for the mac. An SQLException is swallowed,
 * leaving an empty list, a zero count or false.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.SocketTempModel;

import java.util.ArrayList;
import java.util.List;

/**
 * socket开关的临时对象表
 */
public final class SocketTempDao
{
	/**
	 * 根据mac查找socketTemp
	 */
	public static List listByMac(Context context, String mac)
	{
		List socketTemps = new ArrayList();
		SQLiteDatabase database = new DatabaseHelper(context)
				.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			// A null mac is sent as the text "null", so it only matches rows whose mac is that
			// literal text.
			cursor = database
					.rawQuery(
							"select * from sockettemp_table "
									+ "where mac=? and dataMark != ?",
							new String[]
							{ String.valueOf(mac),
									"3" });
			SocketTempModel socketTemp = null;
			while (cursor.moveToNext())
			{
				socketTemp = new SocketTempModel();
				socketTemp.bindCursor(cursor);
				socketTemps.add(socketTemp);
			}
		} catch (SQLException e)
		{
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			database.close();
		}

		return socketTemps;
	}

	/**
	 * 删除所有socketTemp
	 */
	public static void deleteAll(Context context)
	{
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		// The delete is committed only if execSQL returns normally; after an SQLException the
		// table stays as it was.
		database.beginTransaction();
		try
		{
			database.execSQL("delete from sockettemp_table");
			database.setTransactionSuccessful();
		} catch (SQLException e)
		{

		} finally
		{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * 根据mac查找是否有数据
	 */
	public static boolean existsByMac(Context context, String mac)
	{
		int count = 0;
		boolean exists = false;
		SQLiteDatabase database = new DatabaseHelper(context)
				.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery("select count(*) from sockettemp_table "
					+ "where mac=? ", new String[]
			{ String.valueOf(mac) });
			// count(*) always yields exactly one row, so moveToFirst succeeds and getInt(0) reads
			// the total.
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (SQLException e)
		{
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			database.close();
		}

		// Example: 2 matching rows give true, while 0 rows or a swallowed SQLException give false.
		exists = count != 0;
		return exists;
	}

	/**
	 * 根据mac查找数量
	 */
	public static int countByMac(Context context, String mac)
	{
		int count = 0;
		SQLiteDatabase database = new DatabaseHelper(context)
				.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			// Same query as existsByMac with no dataMark filter, so the count can exceed the size
			// of listByMac for the same mac.
			cursor = database.rawQuery("select count(*) from sockettemp_table "
					+ "where mac=? ", new String[]
			{ String.valueOf(mac) });
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (SQLException e)
		{
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			database.close();
		}
		return count;
	}
}
