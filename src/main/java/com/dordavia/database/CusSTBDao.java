/*
 * Keeps set-top box rows in cusSTB_table aligned with a supplied list. saveAll rewrites the ID of
 * rows matched by SlaveCode and resets their DataMark to 0, while the two readers hide rows whose
 * DataMark is 3. Each method builds its own DatabaseHelper, opens the database and closes it in
 * finally, so calls share no open connection. A caught SQLException reaches no caller: writes roll
 * back, and reads return null or the rows gathered so far.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.CusSTBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 机顶盒数据
 */
public final class CusSTBDao {

    /**
     * Changes only rows already present; a model whose SlaveCode matches no row changes nothing,
     * and nothing is inserted. modelList must not be null.
     */
    public static void saveAll(Context context, List<CusSTBModel> modelList) {
        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (CusSTBModel model : modelList) {

                // 更新ID，DataMark置为0
                sqLiteDatabase.execSQL(
                        "update cusSTB_table set ID =?,DataMark = 0 where SlaveCode =?",
                        new Object[]{model.ID, model.SlaveCode}
                );
            }
            // Reached only when every update ran, so the batch is applied as a whole; otherwise
            // endTransaction rolls all of it back.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Gives the first row for slaveCode whose DataMark is not 3, or null when nothing matches or
     * the query fails.
     */
    public static CusSTBModel findBySlaveCode(Context context, String slaveCode) {
        Cursor cursor = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        CusSTBModel model = null;
        try {

            // 按SlaveCode查找，排除删除的
            cursor = sqLiteDatabase.rawQuery(
                    "select * from cusSTB_table where SlaveCode =? and DataMark != ?",
                    new String[]{slaveCode, "3"}
            );
            if (cursor.moveToNext()) {
                model = new CusSTBModel();
                model.bindCursor(cursor);
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return model;
    }

    /**
     * An empty table or a failed query gives an empty list, never null.
     */
    public static List<CusSTBModel> loadAll(Context context) {
        Cursor cursor = null;
        List<CusSTBModel> modelList = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        try {

            // 排除删除的
            cursor = sqLiteDatabase.rawQuery(
                    "select * from cusSTB_table where DataMark != ?",
                    new String[]{"3"}
            );
            while (cursor.moveToNext()) {
                CusSTBModel item = new CusSTBModel();
                item.bindCursor(cursor);
                modelList.add(item);
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return modelList;
    }

    /**
     * Removes every row, including those with DataMark 3 that the readers skip.
     */
    public static void clearAll(Context context) {
        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {

            sqLiteDatabase.execSQL("delete from cusSTB_table");
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {

        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }
}
