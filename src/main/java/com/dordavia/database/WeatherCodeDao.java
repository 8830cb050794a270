/*
 * Looks up numeric weather codes by city name in cityweathercode.db and counts the table's rows.
 * Each call opens and closes its own connection, and an unknown city or an SQL error gives 0.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * WeatherCode表操作类
 */
public final class WeatherCodeDao {

	/**
	 * 查询天气代码
	 * @param context
	 * @param cityName
	 * @return 天气代码，未找到时为0
	 */
	public static int getWeatherCode(final Context context, final String cityName) {

		Cursor cursor = null;
		int result = 0; // 返回的搜索结果天气代码
		final DatabaseHelper dbHelper = new DatabaseHelper(context, "cityweathercode.db");
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// String.valueOf turns a null city name into the text "null", so a null name finds
			// nothing unless such a row exists.
			cursor = db.rawQuery("select Code from WeatherCode where CityName=?", new String[] { String.valueOf(cityName) });
			// 迭代结果集（只在Code唯一的情况下）
			if (cursor.moveToNext()) {
				// Only the first row is read; the column is found by name, so the query must keep
				// selecting Code.
				result = cursor.getInt(cursor.getColumnIndex("Code"));
			}
		} catch (final SQLException e) {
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
	 * @param context
	 * @return
	 */
	public static Integer countWeatherCodes(final Context context) {
		Cursor cursor = null;
		int result = 0;
		final DatabaseHelper dbHelper = new DatabaseHelper(context, "cityweathercode.db");
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			cursor = db.rawQuery("select count(*) from WeatherCode", null);
			// count(*) always returns a single row; on an SQLException the result stays 0.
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
