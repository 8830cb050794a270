/*
 * Mirrors the set-top box store for televisions in cusTV_table. saveAll updates existing rows by
 * SlaveCode inside one transaction. The readers treat DataMark 3 as absent, and clearAll deletes
 * everything. Each call opens a fresh helper and database and closes it before returning, and an
 * SQLException is swallowed so callers see null, a partial list or an unchanged table.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.CusTVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视数据
 */
public final class CusTVDao {

    /**
     * No insert happens: an item whose SlaveCode has no row is skipped silently. cusTVList must be
     * non-null.
     */
    public static void saveAll(Context context, List<CusTVModel> cusTVList) {

        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        // 开始事物
        sqLiteDatabase.beginTransaction();
        try {
            for (CusTVModel item : cusTVList) {

                // 更新ID，DataMark置为0
                sqLiteDatabase.execSQL(
                        "update cusTV_table set ID =?,DataMark = 0 where SlaveCode =?",
                        new Object[]{item.ID, item.SlaveCode});
            }

            // 设置事物完成
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            // Without setTransactionSuccessful, for example after an SQLException on one item,
            // this rolls back every earlier update in the loop.
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Only the first matching row is bound even if several share slaveCode.
     */
    public static CusTVModel findBySlaveCode(Context context, String slaveCode) {

        Cursor cursor = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        CusTVModel item = null;
        try {
            cursor = sqLiteDatabase.rawQuery(
                    "select * from cusTV_table where SlaveCode =? and DataMark != ?",
                    new String[]{slaveCode, "3"});
            if (cursor.moveToNext()) {

                // 查询到一个匹配的
                item = new CusTVModel();
                item.bindCursor(cursor);
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return item;
    }

    /**
     * Includes every DataMark except 3, so rows marked 0 by saveAll appear here.
     */
    public static List<CusTVModel> loadAll(Context context) {

        Cursor cursor = null;
        List<CusTVModel> cusTVList = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        try {

            // 排除删除的
            cursor = sqLiteDatabase.rawQuery(
                    "select * from cusTV_table where DataMark != ?",
                    new String[]{"3"}
            );
            while (cursor.moveToNext()) {
                CusTVModel item = new CusTVModel();
                item.bindCursor(cursor);
                cusTVList.add(item);
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return cusTVList;
    }

    /**
     * Unlike the readers, this ignores DataMark and deletes all rows.
     */
    public static void clearAll(Context context) {

        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        // 开始事物
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL("delete from cusTV_table");
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {

        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }
}
