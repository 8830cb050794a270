/*
 * Reads and deletes sockettimer_table rows as SocketTimerModel objects, and takes the
 * offRequestCode of the last row read. Each static method opens its own DatabaseHelper database
 * and closes it before returning. Lists skip rows whose dataMark is "3", but the count and exists
 * checks include them. Deletes run in a transaction that is committed only when execSQL succeeds,
 * and every SQLException is swallowed.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.SocketTimerModel;

import java.util.ArrayList;
import java.util.List;

public final class SocketTimerDao
{
	/**
	 * 取得最后一个SocketTimer的offRequestCode
	 */
	public static int getLastOffRequestCode(Context context)
	{
		// Goes through listAll, so the result is whichever row that query yields last; its SQL has
		// no ORDER BY clause.
		List socketTimers = listAll(context);
		// No rows, including after an SQLException inside listAll, give 0.
		if (socketTimers.size() == 0)
			return 0;

		// Example: with three timers listed, the one at index 2 supplies the code.
		SocketTimerModel model = (SocketTimerModel) socketTimers
				.get(socketTimers.size() - 1);
		return model.offRequestCode;
	}

	/**
	 * 根据mac查找SocketTimers
	 */
	public static List listByMac(Context context, String mac)
	{
		List socketTimers = new ArrayList();
		SQLiteDatabase database = new DatabaseHelper(context)
				.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			// A null mac is sent as the text "null" by String.valueOf.
			cursor = database.rawQuery("select * from sockettimer_table "
					+ "where mac=? and dataMark != ?", new String[]
			{ String.valueOf(mac), "3" });

			SocketTimerModel socketTimer = null;
			while (cursor.moveToNext())
			{
				socketTimer = new SocketTimerModel();
				socketTimer.bindCursor(cursor);
				socketTimers.add(socketTimer);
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

		return socketTimers;
	}

	/**
	 * 查找所有SocketTimer
	 */
	private static List listAll(Context context)
	{
		List socketTimers = new ArrayList();
		SQLiteDatabase database = new DatabaseHelper(context)
				.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = database
					.rawQuery(
							"select * from sockettimer_table"
									+ " where dataMark != ?", new String[]
							{ "3" });

			SocketTimerModel socketTimer = null;
			while (cursor.moveToNext())
			{
				socketTimer = new SocketTimerModel();
				socketTimer.bindCursor(cursor);
				socketTimers.add(socketTimer);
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

		return socketTimers;
	}

	/**
	 * 删除所有SocketTimer
	 */
	public static void deleteAll(Context context)
	{
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		database.beginTransaction();
		try
		{
			// Clears the whole table, including rows with dataMark "3" that the lists hide.
			database.execSQL("delete from sockettimer_table");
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
	 * 根据mac删除SocketTimer
	 */
	public static void deleteByMac(Context context, String mac)
	{
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		database.beginTransaction();
		try
		{
			// Deletes every row for the mac, including rows with dataMark "3" that listByMac does
			// not return.
			database.execSQL("delete from sockettimer_table where mac =? ",
					new String[]
					{ String.valueOf(mac) });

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
			cursor = database.rawQuery("select count(*) from sockettimer_table "
					+ "where mac=? ", new String[]
			{ String.valueOf(mac) });
			// count(*) returns exactly one row, so moveToFirst always lands on a row.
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

		// Any count above zero, for example 1, gives true; a swallowed SQLException leaves 0 and
		// so false.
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
			cursor = database.rawQuery("select count(*) from sockettimer_table "
					+ "where mac=? ", new String[]
			{ String.valueOf(mac) });
			cursor.moveToFirst();
			// Counts all rows for the mac whatever their dataMark, so the result may exceed
			// listByMac(context, mac).size().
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
