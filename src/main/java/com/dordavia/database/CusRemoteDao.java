/*
 * Keeps a local cache of user-defined remotes in cusRemote_table and uses DataMark as a sync
 * state. Readers skip soft-deleted rows (3), and writers set the mark so that getUnsyncedRemotes
 * collects every non-zero row. markSynced then stores the synced ID and resets the mark to 0, or
 * deleteByIds removes the rows. Each method opens and closes its own DatabaseHelper connection.
 * Each write runs in a transaction that commits only when no SQLException is thrown, and otherwise
 * rolls back silently.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端遥控器代码和列表缓存
 * DataMark：0已同步，1新添加，2内容已修改，3已删除
 */
public final class CusRemoteDao {

	/**
	 * 借助代码显示一个数据
	 * @param context
	 * @param slaveCode
	 * @return
	 */
	public static CusRemoteModel findBySlaveCode(final Context context, final String slaveCode) {

		// A null context or empty code returns null without touching the database.
		if (context == null || AppUtils.isEmpty(slaveCode)) {
			return null;
		}

		CusRemoteModel result = null;
		// 在内部新建独立连接
		final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		Cursor cursor = null;
		try {
			// Rows marked 3 are excluded, so a soft-deleted remote is reported as absent; the
			// break below keeps only the first match.
			cursor = db.rawQuery("select * from cusRemote_table where SlaveCode =? and DataMark != ?", new String[] { slaveCode, "3" });
			// 迭代结果集
			while (cursor.moveToNext()) {
				result = new CusRemoteModel();
				result.bindCursor(cursor);
				break;
			}
		} catch (final SQLException e) {
			// An SQLException leaves result null, the same answer as no match.
			final String log = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return result;

	}

	/**
	 * Returns every row not marked deleted, in table order; a null context or an SQL error gives
	 * an empty list, never null.
	 */
	public static List getActiveRemotes(final Context context) {

		if (context == null) {
			return new ArrayList();
		}
		final List result = new ArrayList();
		// 在内部新建独立连接
		final SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from cusRemote_table where DataMark != ?", new String[] { "3" });
			// 迭代结果集
			while (cursor.moveToNext()) {
				final CusRemoteModel item = new CusRemoteModel();
				item.bindCursor(cursor);
				result.add(item);
			}
		} catch (final SQLException e) {
			final String log = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;

	}

	/**
	 * 转为显示列表
	 * @param cusRemotes
	 * @return
	 */
	public static List toSlaverModels(final List cusRemotes) {

		// Null or empty input gives a new empty list rather than null.
		if (cusRemotes == null || cusRemotes.size() == 0) {
			return new ArrayList();
		}

		final List result = new ArrayList();
		for (final Object itemObject : cusRemotes) {

			// Every element must be a CusRemoteModel, or the cast throws ClassCastException.
			final CusRemoteModel item = (CusRemoteModel) itemObject;

			final SlaverModel slaverModel = new SlaverModel();
			// ID
			slaverModel.ID = item.ID;
			// 遥控器名称
			slaverModel.name = item.DeviceName;
			// 由遥控器父类型转换的DIY类型
			slaverModel.type = SlaverModel.cusRemoteTypeToCusDiyType(item.DeviceParentType);
			// ControlCode goes into mac and SlaveCode into remoterID, and DataMark is copied, so
			// the converted item keeps its sync state.
			slaverModel.mac = item.ControlCode;
			slaverModel.remoterID = item.SlaveCode;// 遥控器ID
			slaverModel.DataMark = item.DataMark;
			// 控制类型
			slaverModel.baseType = 4;
			// 遥控器的父响应板mac
			slaverModel.ralayMac = item.SlaveMiddleCode;
			// Every item gets baseType 4, and the output order matches the input order.
			result.add(slaverModel);

		}

		return result;

	}

	/**
	 * 删除客户端的DIY遥控器配置信息
	 * @param context
	 * @param slaveCode
	 * @param sync 0直接删除，否则打上删除标志
	 */
	public static void deleteBySlaveCode(final Context context, final String slaveCode, final int sync) {

		// A null context or empty code does nothing.
		if (context == null || AppUtils.isEmpty(slaveCode)) {
			return;
		}

		final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// 不同步时直接删除，否则打上删除标志
			if (sync == 0) {
				// A sync of 0 removes every row with this code at once; any other value, e.g. 1,
				// sets DataMark 3, so the row drops out of the active reads but still appears in
				// getUnsyncedRemotes.
				db.execSQL("delete from cusRemote_table  where SlaveCode =?", new String[] { String.valueOf(slaveCode) });
			} else {
				db.execSQL("update cusRemote_table set DataMark = ? where SlaveCode =?", new String[] { "3", String.valueOf(slaveCode) });
			}
			// This line is reached only if execSQL did not throw; otherwise endTransaction in
			// finally rolls the change back.
			db.setTransactionSuccessful();
		} catch (final SQLException e) {
			final String log = e.getMessage();
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * 更新CusRemote配置表
	 * 
	 * @param context
	 * @param postionTypes
	 * @param slaveCode
	 */
	public static void updateContent(final Context context, final String postionTypes, final String slaveCode) {

		if (context == null || AppUtils.isEmpty(slaveCode)) {
			return;
		}

		final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// DataMark is set to 2 whatever it was before: a new row (1) becomes 2, and a
			// soft-deleted row (3) becomes 2 and shows up again in getActiveRemotes.
			db.execSQL("update cusRemote_table set DeviceContent = ?,DataMark = ? where SlaveCode =?", new Object[] { postionTypes, Integer.valueOf(2),
					slaveCode });
			db.setTransactionSuccessful();
		} catch (final SQLException e) {
			final String log = e.getMessage();
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * 向客户端插入一条数据
	 * 
	 * @param context
	 * @param cusRemote
	 * @return 是否保存成功
	 */
	public static boolean insert(final Context context, final CusRemoteModel cusRemote) {

		if (context == null || cusRemote == null) {
			return false;
		}

		// Starts as true and turns false only when an SQLException is caught.
		boolean saveSuccess = true; // 是否执行下去的标志
		final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// This is a positional insert, so the 12 values must follow the table's column order.
			// The last value is always 1, whatever cusRemote.DataMark holds, so each single insert
			// is queued for sync.
			db.execSQL("insert into cusRemote_table values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { Integer.valueOf(cusRemote.ID), Integer.valueOf(cusRemote.UserID),
					cusRemote.DeviceName, Integer.valueOf(cusRemote.DeviceParentType), cusRemote.DeviceType, Integer.valueOf(cusRemote.ControlID), cusRemote.ControlCode,
					cusRemote.SlaveCode, cusRemote.SlaveMiddleCode, cusRemote.DeviceContent, cusRemote.AddTime, Integer.valueOf(1)
					// 1：等待同步
					});
			db.setTransactionSuccessful();
		} catch (final SQLException e) {
			final String log = e.getMessage();
			saveSuccess = false;
		} finally {
			db.endTransaction();
			db.close();
		}
		// If the table rejects the row and execSQL throws, the transaction rolls back and false is
		// returned.
		return saveSuccess;

	}

	/**
	 * 向客户端插入列表
	 * 
	 * @param context
	 * @param cusRemotes
	 * @return 是否执行完成
	 */
	public static boolean insertAll(final Context context, final List cusRemotes) {

		// An empty list returns false, the same as a failed insert.
		if (context == null || cusRemotes == null || cusRemotes.size() == 0) {
			return false;
		}

		boolean saveSuccess = false; // 是否执行下去的标志
		final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (final Object itemObject : cusRemotes) {
				final CusRemoteModel item = (CusRemoteModel) itemObject;
				// Unlike insert, this keeps each item's own DataMark; for example, items with
				// DataMark 0 are stored as already synced.
				db.execSQL("insert into cusRemote_table values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { Integer.valueOf(item.ID), Integer.valueOf(item.UserID),
						item.DeviceName, Integer.valueOf(item.DeviceParentType), item.DeviceType, Integer.valueOf(item.ControlID), item.ControlCode, item.SlaveCode,
						item.SlaveMiddleCode, item.DeviceContent, item.AddTime, Integer.valueOf(item.DataMark)
						});
			}
			// All or nothing: one failing row throws out of the loop, and the rollback discards
			// the rows already inserted in this call.
			saveSuccess = true; // 到此为止都不抛Exception就算执行完毕
			db.setTransactionSuccessful();
		} catch (final SQLException e) {
			final String log = e.getMessage();
			saveSuccess = false;
		} finally {
			db.endTransaction();
			db.close();
		}
		return saveSuccess;

	}

	/**
	 * 获取尚未同步到服务器的本地遥控器
	 * @param context
	 * @return 返回有内容或空的ArrayList
	 */
	public static List getUnsyncedRemotes(final Context context) {

		if (context == null) {
			return new ArrayList();
		}

		final List result = new ArrayList(); // 遥控器列表
		Cursor cursor = null;

		final DatabaseHelper dbHelper = new DatabaseHelper(context);
		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		try {

			// Any mark other than 0 counts as unsynced: new (1), modified (2) and soft-deleted
			// (3). Callers tell deletions apart by the DataMark of each item.
			cursor = db.rawQuery("select * from cusRemote_table where DataMark != 0", null);

			// 迭代结果集
			while (cursor.moveToNext()) {
				final CusRemoteModel item = new CusRemoteModel();
				item.bindCursor(cursor);
				result.add(item);
			}

		} catch (final SQLException e) {
			final String log = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return result;

	}

	/**
	 * 删除多个Id的数据
	 * @param context
	 * @param toSyncedRemotes
	 */
	public static void deleteByIds(final Context context, final List toSyncedRemotes) {

		if (context == null || toSyncedRemotes == null || toSyncedRemotes.size() == 0) {
			return;
		}

		final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (final Object itemObject : toSyncedRemotes) {
				// The elements must be Integer row IDs, not models; each ID is bound as a string.
				Integer itemId = (Integer) itemObject;
				db.execSQL("delete from cusRemote_table where ID = ?", new Object[] { String.valueOf(itemId) });
			}
			// An SQLException rolls back every delete in the batch and is not reported to the
			// caller.
			db.setTransactionSuccessful();
		} catch (final SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * 检测本地是否存在同编码遥控器
	 * @param context
	 * @param slaveCode
	 * @return
	 */
	public static boolean existsBySlaveCode(final Context context, final String slaveCode) {

		// A null context or empty code is reported as present (true), not absent.
		if (context == null || AppUtils.isEmpty(slaveCode)) {
			return true;
		}

		// Reuses getActiveRemotes, so soft-deleted rows are not counted. The comparison is
		// case-insensitive, unlike the SQL equality in findBySlaveCode: for example, ab12 matches
		// AB12.
		final List cusRemotes = getActiveRemotes(context);
		for (final Object cusRemoteObject : cusRemotes) {
			final CusRemoteModel cusRemote = (CusRemoteModel) cusRemoteObject;
			// Rows with a null or empty code are skipped before equalsIgnoreCase is called on
			// them.
			if (cusRemote.SlaveCode == null || cusRemote.SlaveCode.isEmpty()) {
				continue;
			}
			if (cusRemote.SlaveCode.equalsIgnoreCase(slaveCode)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 设为已同步
	 * @param context
	 * @param syncedRemotes
	 */
	public static void markSynced(final Context context, final List syncedRemotes) {

		if (context == null || syncedRemotes == null || syncedRemotes.size() == 0) {
			return;
		}

		final SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (final Object syncedRemoteObject : syncedRemotes) {
				// Rows are matched by SlaveCode, and the model's ID replaces the local ID while
				// DataMark resets to 0, so the row leaves getUnsyncedRemotes. A row marked 3 would
				// also return to 0 and become active again.
				final CusRemoteModel syncedRemote = (CusRemoteModel) syncedRemoteObject;
				// 本地更新为已同步和同步后的ID
				db.execSQL("update cusRemote_table set ID =?,DataMark = 0 where SlaveCode =?", new Object[] { syncedRemote.ID, syncedRemote.SlaveCode });
			}
			// All updates in the list are committed together, or none of them are.
			db.setTransactionSuccessful();
		} catch (final SQLException e) {
			final String log = e.getMessage();
		} finally {
			db.endTransaction();
			db.close();
		}

	}

}
