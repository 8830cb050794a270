/*
 * Stores and reads learned remote codes in remoter_table of the app's own database, opened with
 * DatabaseHelper(context) rather than IRCode.db. Writes run inside a transaction that is marked
 * successful only after the SQL returns, so a swallowed SQLException leaves the table unchanged.
 * DataMark records how a row was written: insertRemoter writes 1, insertRemoters writes 0 and
 * updateRemoter writes 2, and needsSync reports true for any value other than 1. hasRemoter scans
 * the list from the private queryAllRemoters, each call opening and closing its own connection.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.RemoterModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习码管理表remoter_table操作。共11个属性：
 * masterID、remoterID、name、modeType、m_code、dataPath、md5、currentStatus、lastTime、DataMark、ralayMac
 */
public final class RemoterDao {
	/**
	 * 通过remoterID查询该RemoterTable
	 * @param context
	 * @param rid(remoterID)
	 * @return RemoterModel
	 */
	public static RemoterModel queryRemoterById(Context context, String rid) {
		// Null unless a row with this remoterID exists; only the first match is bound.
		RemoterModel remoter = null;
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from remoter_table where remoterID=?", new String[] {String.valueOf(rid)});
			if (cursor.moveToNext()) {
				remoter = new RemoterModel();
				remoter.bindCursor(cursor);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return remoter;
	}

	/**
	 * 清除所有学习码
	 * @param context
	 */
	public static void clearRemoters(Context context) {
		// A null context makes this a silent no-op instead of failing.
		if (context != null) {
			SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL("delete from remoter_table");
				db.setTransactionSuccessful();
			} catch (SQLException e) {} 
			finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 通过Model插入新学习码到数据库中
	 * <p>插入的DataMark为1</p>
	 * @param context
	 * @param newRemoter
	 */
	public static void insertRemoter(Context context, RemoterModel newRemoter) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// DataMark is bound as the literal 1, not taken from newRemoter.
			db.execSQL(
					"insert into remoter_table (masterID, remoterID, name, modeType, m_code, dataPath, md5, currentStatus, lastTime,DataMark,ralayMac) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { newRemoter.masterID, newRemoter.remoterID, newRemoter.name, newRemoter.modeType, newRemoter.m_code,
							newRemoter.dataPath, newRemoter.md5, newRemoter.currentStatus, newRemoter.lastTime, 1, newRemoter.ralayMac });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 插入多条学习码到数据库中
	 * <p>插入的DataMark为0</p>
	 * @param context
	 * @param remoterList
	 */
	public static void insertRemoters(Context context, List<RemoterModel> remoterList) {
		// A null context skips the whole batch without error.
		if (context != null) {
			SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
			db.beginTransaction();
			try {
				// All rows share one transaction: if any insert throws, none of this call's rows
				// are kept. An empty list commits nothing and still succeeds.
				for (RemoterModel remoter : remoterList) {
					db.execSQL(
							"insert into remoter_table (masterID, remoterID, name, modeType, m_code, dataPath, md5, currentStatus, lastTime , DataMark,ralayMac) values(?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { remoter.masterID, remoter.remoterID, remoter.name, remoter.modeType, remoter.m_code,
									remoter.dataPath, remoter.md5, remoter.currentStatus, remoter.lastTime, 0, remoter.ralayMac });
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 更新学习码（DataMark置为2）
	 * @param context
	 * @param remoter
	 */
	public static void updateRemoter(Context context, RemoterModel remoter) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// Matches on remoterID and rewrites every other column, DataMark becoming 2; if no row
			// has that remoterID nothing changes.
			db.execSQL("update remoter_table set masterID =?,  name =?, modeType =?, m_code =?, dataPath =?, md5 =?, currentStatus =?, lastTime =?,DataMark =?,ralayMac = ? where remoterID =?",
					new Object[] { remoter.masterID, remoter.name, remoter.modeType, remoter.m_code, remoter.dataPath,
							remoter.md5, remoter.currentStatus, remoter.lastTime, 2, remoter.ralayMac, remoter.remoterID });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 查看手机中指定remoterId的学习码是否存在
	 * <p>remoterID为空时返回true</p>
	 * @param context
	 * @param remoterID
	 * @return boolean
	 */
	public static boolean hasRemoter(Context context, String remoterID) {
		// Comparison ignores case, so ab12 and AB12 count as the same remoter; rows with an empty
		// remoterID are skipped before comparing.
		if (!AppUtils.isEmpty(remoterID)) {
			List<RemoterModel> remoterList = RemoterDao.queryAllRemoters(context);
			for (RemoterModel remoter : remoterList) {
				if (AppUtils.isEmpty(remoter.remoterID)) {
					continue;
				}
				if (remoter.remoterID.equalsIgnoreCase(remoterID)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 通过remoterID判断该学习码的DataMark是否不为1（查询失败或不存在时按0处理）
	 * @param context
	 * @return boolean
	 */
	public static boolean needsSync(Context context, String remoterID) {
		boolean ret = false;
		// Stays 0 when no row exists or the query fails, so an unknown remoterID also reads as
		// needing sync. For example, a row from insertRemoter (1) gives false, while one from
		// insertRemoters (0) or updateRemoter (2) gives true.
		int dataMark = 0;
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select DataMark from remoter_table where  remoterID = ?",
					new String[] { String.valueOf(remoterID) });
			if (cursor.moveToNext()) {
				dataMark = cursor.getInt(cursor.getColumnIndex("DataMark"));
			}
		} catch (SQLException e) {
			e.getStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		if (dataMark != 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 查询所有学习码
	 * @param context
	 * @return List
	 */
	private static List<RemoterModel> queryAllRemoters(Context context) {
		List<RemoterModel> remoterList = new ArrayList<RemoterModel>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// No filter and no ordering: every row is returned in whatever order SQLite yields.
			cursor = db.rawQuery("select * from remoter_table ", null);
			while (cursor.moveToNext()) {
				RemoterModel r = new RemoterModel();
				r.bindCursor(cursor);
				remoterList.add(r);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return remoterList;
	}
}
