/*
 * Stores family group members in FamilyGroup_table. saveAll inserts one row per member, and
 * countMembers counts them. The two loaders filter differently on DataMark: loadActive drops 0
 * while loadValid drops 3. purgeDeleted and clearAll remove rows, the first only those marked 3.
 * Every method opens its own database through a new DatabaseHelper and closes it in finally. Write
 * failures roll back silently.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.FamilyMemberModel;

import java.util.ArrayList;
import java.util.List;

public final class FamilyGroupDao {

    /**
     * Counts all rows with no DataMark filter, so rows marked 3 are included. count(*) always
     * yields exactly one row, so moveToFirst lands on it. On SQLException the stack trace is
     * printed and 0 is returned.
     */
    public static Integer countMembers(Context context) {

        int result = 0;
        Cursor cursor = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        try {

            // 查询成员数量
            cursor = sqLiteDatabase.rawQuery("select count(*) from FamilyGroup_table", null);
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
     * Inserts in list order; IsAdmin is stored as 1 or 0. DataMark is not in the column list, so
     * new rows take whatever default the table defines for it.
     */
    public static void saveAll(Context context, List<FamilyMemberModel> modelList) {
        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        sqLiteDatabase.beginTransaction();
        try {
            for (FamilyMemberModel model : modelList) {

                // 逐条信息保存
                String sql =
                        "insert into FamilyGroup_table (ID,GroupID  ,userID  ,userName ,remarkName ,userFace  ,mobile  ,IsAdmin  ,AddTime  ) " +
                        "values(?,?,?,?,?,?,?,?,?) ";
                sqLiteDatabase.execSQL(sql, new Object[]{
                        model.ID, model.GroupID, model.userID, model.userName, model.remarkName, model.userFace, model.mobile, model.IsAdmin ? 1 : 0, model.AddTime
                });
            }
            // Skipped if any insert throws, and then endTransaction discards the whole batch, so a
            // partial list is never stored.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Physically removes rows with DataMark 3, the ones loadValid already hides; other marks are
     * kept.
     */
    public static void purgeDeleted(Context context) {
        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            // 删除标记是3的
            sqLiteDatabase.execSQL(
                    "delete from FamilyGroup_table where DataMark =?",
                    new String[]{"3"}
            );
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    public static void clearAll(Context context) {
        if (context == null) {
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {

            // Deletes every row regardless of DataMark.
            sqLiteDatabase.execSQL("delete from FamilyGroup_table");
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ignored) {

        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * Keeps rows whose DataMark is not 0, which includes rows marked 3; use loadValid to exclude
     * those instead. The 0 is written into the SQL rather than bound as an argument.
     */
    public static List<FamilyMemberModel> loadActive(Context context) {

        Cursor cursor = null;
        List<FamilyMemberModel> list = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        try {
            // 查询DataMark不为0的记录
            cursor = sqLiteDatabase.rawQuery("select * from FamilyGroup_table where DataMark !=0", null);
            while (cursor.moveToNext()) {
                FamilyMemberModel item = new FamilyMemberModel();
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
     * The inverse filter of loadActive: rows marked 0 are included here and only DataMark 3 is
     * left out.
     */
    public static List<FamilyMemberModel> loadValid(Context context) {

        Cursor cursor = null;
        List<FamilyMemberModel> list = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        try {

            // 排除删除的
            cursor = sqLiteDatabase.rawQuery(
                    "select * from FamilyGroup_table where DataMark != ?",
                    new String[]{"3"}
            );
            while (cursor.moveToNext()) {
                FamilyMemberModel item = new FamilyMemberModel();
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
}
