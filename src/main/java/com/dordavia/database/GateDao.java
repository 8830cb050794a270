/*
 * Persists gates in gate_table, each identified by the pair sn and num. Readers find one gate, all
 * gates or all gates for an sn, and skip DataMark 3 rows; countAll does not skip them. updateGate
 * rewrites one gate's fields in place, saveAll inserts new rows marked 0, and clearAll empties the
 * table. Each method creates its own DatabaseHelper and closes the database before returning. A
 * caught SQLException leaves writes rolled back and reads empty or partial.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.GateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁数据库
 */
public final class GateDao {

    /**
     * num is bound as its decimal string, e.g. 2 becomes "2". Only the first matching row is
     * returned, or null if none matches or the query fails.
     */
    public static GateModel findBySnAndNum(Context context, String sn, int num) {
        Cursor cursor = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        GateModel item = null;
        try {

            // 按sn和num查找，排除删除的
            cursor = sqLiteDatabase.rawQuery(
                    "select * from gate_table where sn=? and  num=?  and DataMark !=?",
                    new String[]{sn, String.valueOf(num), "3"}
            );
            if (cursor.moveToNext()) {
                item = new GateModel();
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
     * Returns ArrayList rather than List; an empty table gives an empty list.
     */
    public static ArrayList<GateModel> loadAll(Context context) {
        Cursor cursor = null;
        ArrayList<GateModel> modelList = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        try {
            // 默认排除删除的
            cursor = sqLiteDatabase.rawQuery(
                    "select * from gate_table where DataMark !=?",
                    new String[]{"3"}
            );
            while (cursor.moveToNext()) {
                GateModel item = new GateModel();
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
     * Arguments follow placeholder order, "3" first and sn second. String.valueOf on a null sn
     * gives the text "null", which then becomes the search value.
     */
    public static List<GateModel> loadBySn(Context context, String sn) {
        Cursor cursor = null;
        List<GateModel> list = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        try {

            // 排除删除的
            cursor = sqLiteDatabase.rawQuery(
                    "select * from gate_table where DataMark !=?  and  sn = ?",
                    new String[]{"3", String.valueOf(sn)}
            );

            while (cursor.moveToNext()) {
                GateModel item = new GateModel();
                item.bindCursor(cursor);
                list.add(item);
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return list;
    }

    /**
     * No DataMark filter, so rows marked 3 are counted even though the readers hide them. On
     * failure the stack trace is printed and 0 is returned.
     */
    public static Integer countAll(Context context) {
        int result = 0;
        Cursor cursor = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        try {

            // 查询门数量
            cursor = sqLiteDatabase.rawQuery("select count(*) from gate_table", null);
            cursor.moveToFirst();
            result = cursor.getInt(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return result;
    }

    /**
     * No null check on context. The row is found by sn and num; ID and DataMark are left
     * untouched, and isElectricRelayOpen is stored as 1 or 0. If no row matches, nothing changes
     * and no row is inserted.
     */
    public static void updateGate(Context context, GateModel model) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        // 开始事物
        sqLiteDatabase.beginTransaction();
        try {

            String sql = "update gate_table set masterID=?, name=?, status=?, ip=?, port=?, lastTime=? ,isElectricRelayOpen = ? where sn=? and num=?";
            sqLiteDatabase.execSQL(sql, new Object[]{
                    model.masterID, model.name, model.status, model.ip, model.port, model.lastTime, model.isElectricRelayOpen ? 1 : 0,
                    model.sn, model.num
            });

            // 设置事物完成
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Each gate is inserted with DataMark 0 set explicitly. isElectricRelayOpen is not in the
     * column list, so new rows take the table's default for it.
     */
    public static void saveAll(Context context, List<GateModel> modelList) {
        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        // 开始事物
        sqLiteDatabase.beginTransaction();
        try {
            for (GateModel item : modelList) {
                sqLiteDatabase.execSQL(
                        "insert into gate_table (ID,masterID, name, sn, num, status, ip, port, lastTime , DataMark) values(?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{item.ID, item.masterID, item.name, item.sn, item.num, item.status, item.ip, item.port, item.lastTime, 0}
                );
            }
            // Reached only when every insert ran; a single SQLException rolls back the whole
            // batch.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Removes all gates, including those with DataMark 3 that the readers already skip.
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
            String sql = "delete from gate_table";
            sqLiteDatabase.execSQL(sql);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {

        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }
}
