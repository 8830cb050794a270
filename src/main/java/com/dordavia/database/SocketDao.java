/*
 * Reads and writes socket_table rows as SocketModel objects. Every method is static, builds its
 * own DatabaseHelper, and closes the database in finally, so no connection outlives a call. Reads
 * skip rows whose DataMark is "3", and updateSocket writes DataMark 2. An SQLException is
 * swallowed, leaving the default result: null, an empty list, or no change. Writes run in a
 * transaction that is marked successful only after every statement has run.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.SocketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * socket开关
 */
public final class SocketDao
{
	/**
	 * 根据mac查找socket
	 */
	public static SocketModel findByMac(Context context, String mac)
	{
		// Stays null when no row matches or when the query throws SQLException.
		SocketModel socketModel = null;
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			// String.valueOf turns a null mac into the text "null", so such a call only matches
			// rows whose mac is that literal text.
			cursor = database
					.rawQuery(
							"select * from socket_table where mac =? "
									+ " and DataMark != ?",
							new String[]
							{ String.valueOf(mac),
									"3" });

			// Only the first matching row is bound; further rows with the same mac are ignored.
			if (cursor.moveToNext())
			{
				socketModel = new SocketModel();
				socketModel.bindCursor(cursor);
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

		return socketModel;
	}

	/**
	 * 根据mac和baseType查找socket
	 */
	public static SocketModel findByMacAndType(Context context, String mac,
			int baseType)
	{
		SocketModel socketModel = null;
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = database
					.rawQuery(
							"select * from socket_table "
									+ "where mac =? and DataMark != ? and baseType = ? ",
							new String[]
							{ String.valueOf(mac),
									"3",
									String.valueOf(baseType) });

			if (cursor.moveToNext())
			{
				socketModel = new SocketModel();
				socketModel.bindCursor(cursor);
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

		return socketModel;
	}

	/**
	 * 查找所有socket
	 */
	public static List listAll(Context context)
	{
		// Returned even after an SQLException, so callers get an empty or partly filled list,
		// never null.
		List socketModels = new ArrayList();
		SQLiteDatabase database = new DatabaseHelper(context)
				.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = database
					.rawQuery(
							"select * from socket_table where DataMark !=?",
							new String[]
							{ "3" });

			SocketModel socketModel = null;
			while (cursor.moveToNext())
			{
				socketModel = new SocketModel();
				socketModel.bindCursor(cursor);
				socketModels.add(socketModel);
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

		return socketModels;
	}

	/**
	 * 查找baseType为2的socket
	 */
	public static List listBaseType2(Context context)
	{

		List models = new ArrayList();
		SQLiteDatabase database = new DatabaseHelper(context)
				.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			// Same loop as listAll, but baseType is fixed to "2"; no parameter selects another
			// type.
			cursor = database
					.rawQuery(
							"select * from socket_table where DataMark !=? and baseType = ?",
							new String[]
							{ "3",
									"2" });

			SocketModel model = null;
			while (cursor.moveToNext())
			{
				model = new SocketModel();
				model.bindCursor(cursor);
				models.add(model);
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

		return models;
	}

	/**
	 * 更新socket
	 */
	public static void updateSocket(Context context, SocketModel socketModel)
	{
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		database.beginTransaction();
		try
		{
			// Matches on mac alone, so every row with that mac is updated, including rows with
			// DataMark "3". DataMark becomes 2, and the booleans are stored as 1 or 0. If no row
			// has the mac, nothing changes and no error is raised.
			database.execSQL(
					"update socket_table "
							+ "set masterID =?, name =?,baseType = ?, "
							+ "type =?, smartTask =?, status =?, lastTime =?,DataMark =?,ralayMac = ? where mac =?",
					new Object[]
					{ socketModel.masterID, socketModel.name,
							socketModel.baseType, socketModel.type,
							socketModel.smartTask ? 1 : 0,
							socketModel.status ? 1 : 0, socketModel.lastTime,
							2,socketModel.ralayMac,
							socketModel.mac });

			// Reached only if execSQL did not throw; otherwise endTransaction rolls the update
			// back.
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
	 * 批量存入socket
	 */
	public static void insertAll(Context context, List socketModels)
	{
		// A null context returns at once. A null list throws NullPointerException from the loop,
		// which the catch does not handle; finally still ends the transaction uncommitted and
		// closes the database.
		if (context == null)
			return;
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		// One transaction covers the batch: if any insert throws SQLException, none of the rows
		// are kept.
		database.beginTransaction();
		try
		{
			for (Object obj : socketModels)
			{
				SocketModel socketModel = (SocketModel) obj;
				// DataMark is not in the column list, so new rows take the table's column default;
				// tag is written here but not by updateSocket.
				database.execSQL(
						"insert into socket_table (masterID, name, mac,baseType, type, smartTask, status, lastTime,tag,ralayMac) "
								+ "values(?,?,?,?,?,?,?,?,?,?)",
						new Object[]
						{ socketModel.masterID, socketModel.name,
								socketModel.mac, socketModel.baseType,
								socketModel.type, socketModel.smartTask ? 1 : 0,
								socketModel.status ? 1 : 0,
								socketModel.lastTime, socketModel.tag,
								socketModel.ralayMac});
			}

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
	 * 删除所有socket
	 */
	public static void deleteAll(Context context)
	{
		if (context == null)
			return;
		SQLiteDatabase database = new DatabaseHelper(context)
				.getWritableDatabase();
		database.beginTransaction();
		try
		{
			// Removes every row regardless of DataMark, unlike the reads, which hide DataMark "3".
			database.execSQL("delete from socket_table");
			database.setTransactionSuccessful();
		} catch (SQLException e)
		{

		} finally
		{
			database.endTransaction();
			database.close();
		}
	}
}
