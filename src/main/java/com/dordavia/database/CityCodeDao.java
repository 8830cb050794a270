/*
 * Reads the bundled city table in citycode.db in three ways: lookup by exact Value, the list of
 * rows whose Value ends in 市, and a row count. Each method creates its own DatabaseHelper, reads
 * through a cursor and closes both cursor and database in finally, so calls share no open
 * connection. An SQLException is swallowed, and the caller gets the starting value instead: null,
 * an empty list or 0.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.CityCodeModel;
import com.dordavia.util.AppExitHelper;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CityCode表操作类
 */
public final class CityCodeDao {

	/**
	 * 通过汉字查找
	 * @param context
	 * @return
	 */
	public static CityCodeModel findByValue(final Context context, final String cityName) {

		// A null or empty name returns null before any database is opened.
		if (AppUtils.isEmpty(cityName)) {
			return null;
		}

		CityCodeModel result = null; // 返回数据

		final DatabaseHelper dbHelper = new DatabaseHelper(context, "citycode.db");
		final SQLiteDatabase db = dbHelper.getReadableDatabase(); // 拿到基础的城市数据库
		Cursor cursor = null;
		try {
			// The name is passed as a bound argument, not spliced into the SQL, so quotes in a
			// city name cannot break the query.
			cursor = db.rawQuery("select * from CityCode where Value=?", new String[] { cityName });
			// 迭代结果集
			while (cursor.moveToNext()) {
				final CityCodeModel item = new CityCodeModel();
				item.bindCursor(cursor);
				// /保存唯一或第一项
				result = item;
				// Only the first matching row is kept; any further rows with the same Value are
				// ignored.
				break;
			}
		} catch (final SQLException e) {
			AppExitHelper.toStringIfNotNull(e.getMessage());
		} finally {
			// 关闭对象从而解锁
			if (cursor != null) {
				cursor.close();
			}
			// The cursor is closed before the database on every path, including after an
			// SQLException.
			db.close();
		}
		return result;

	}

	/**
	 * 查询城市市级列表
	 * 
	 * @param context
	 * @return
	 */
	public static List getAllCities(final Context context) {

		Cursor cursor = null;
		final List result = new ArrayList(); // 分组信息项
		final DatabaseHelper dbHelper = new DatabaseHelper(context, "citycode.db");
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// Every row is fetched and filtered in Java, so the cost grows with the whole table,
			// not with the number of cities.
			cursor = db.rawQuery("select * from CityCode", null);
			while (cursor.moveToNext()) {
				final CityCodeModel item = new CityCodeModel();
				item.bindCursor(cursor);
				// 只要以市结尾的就是城市
				if (item.Value.endsWith("市")) {
					result.add(item);
				}
			}
		} catch (final SQLException e) {
			AppExitHelper.toStringIfNotNull(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;

	}

	/**
	 * 查询代码表中的城市统计
	 * 
	 * @param context
	 * @return
	 */
	public static Integer countCities(final Context context) {
		Cursor cursor = null;
		int result = 0;
		final DatabaseHelper dbHelper = new DatabaseHelper(context, "citycode.db");
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			cursor = db.rawQuery("select count(*) from CityCode", null);
			// count(*) always yields exactly one row, so moveToFirst has a row to land on; on an
			// SQLException, result stays 0.
			cursor.moveToFirst();
			result = cursor.getInt(0);
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return Integer.valueOf(result);
	}

}
