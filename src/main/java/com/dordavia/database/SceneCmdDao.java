/*
 * Reads and writes rows of scene_cmd_table as SceneCmdModel objects through static methods, each
 * opening its own database from a new DatabaseHelper and closing it before returning. The DataMark
 * column is set only by the writers: insert stores 1, update stores 2 on rows with a positive ID
 * and 1 on rows whose ID is 0, and markDeletedBySceneId stores 3 on rows with a nonzero ID. IDs
 * reach rows only through updateIds, matched by num and sceneID. SQLExceptions are caught and
 * dropped, so callers get no error signal: queries return whatever rows were read before the
 * failure, and writers roll back.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.SceneCmdModel;

import java.util.ArrayList;
import java.util.List;

public final class SceneCmdDao {
    /**
     * Returns every row whose DataMark is not 0, so rows marked 3 are included, unlike
     * queryBySceneId; an empty table gives an empty list.
     */
    public final static List queryAll(Context context) {
        List _DevCmdList = new ArrayList();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Starts as null so the finally block can tell whether rawQuery got as far as returning a
        // cursor.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from scene_cmd_table where DataMark != 0", null);
            while (cursor.moveToNext()) {
                SceneCmdModel _SceneCmdModel = new SceneCmdModel();
                // A new model per row keeps each list entry distinct; bindCursor fills it from the
                // cursor's current row.
                _SceneCmdModel.bindCursor(cursor);
                _DevCmdList.add(_SceneCmdModel);
            }
        } catch (SQLException ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The connection is closed on every call, so nothing is reused between calls; each
            // method opens a fresh one.
            db.close();
        }
        return _DevCmdList;
    }

    /**
     * Returns one scene's rows except those with DataMark 3. For example, scene 5 with rows marked
     * 1, 2 and 3 yields only the first two.
     */
    public final static List queryBySceneId(Context context, int sceneId) {
        List _DevCmdList = new ArrayList();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from scene_cmd_table where sceneID=? and DataMark != ?",
                    new String[]{String.valueOf(sceneId), "3"});
            while (cursor.moveToNext()) {
                SceneCmdModel _SceneCmdModel = new SceneCmdModel();
                _SceneCmdModel.bindCursor(cursor);
                _DevCmdList.add(_SceneCmdModel);
            }
        } catch (SQLException ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return _DevCmdList;
    }

    /**
     * No DataMark filter is applied here, so rows marked 3 for this mac and scene are returned as
     * well.
     */
    public final static List queryByMacAndSceneId(Context context, String mac, int sceneId) {
        List _DevCmdList = new ArrayList();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from scene_cmd_table where mac=? and sceneID=?",
                    new String[]{mac, String.valueOf(sceneId)});
            while (cursor.moveToNext()) {
                SceneCmdModel _SceneCmdModel = new SceneCmdModel();
                _SceneCmdModel.bindCursor(cursor);
                _DevCmdList.add(_SceneCmdModel);
            }
        } catch (SQLException ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return _DevCmdList;
    }

    public final static void insert(Context context, SceneCmdModel model) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // 开启事务
        db.beginTransaction();
        try {
            String sql = "insert into scene_cmd_table " +
                    "(num, sceneID, name, mac, cmd, Interval,masterID,DataMark,titleKey,data) " +
                    "values(?,?,?,?,?,?,?,?,?,?)";
            // The boolean cmd is stored as 1 or 0 and DataMark is fixed at 1; ID is not in the
            // column list and is filled in later by updateIds.
            Object[] bindArgs = {model.num, model.sceneID, model.name, model.mac, model.cmd ? 1 : 0, model.Interval, model.masterID, 1, model.titleKey, model.data};
            db.execSQL(sql, bindArgs);
            // Reached only when execSQL succeeded; otherwise endTransaction rolls the insert back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 更新场景的cmdId
     *
     * @param context
     * @param list
     */
    public final static void updateIds(Context context, List list) {
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase db = null;
        // A null context makes the method do nothing at all.
        if (context != null) {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            // 开启事务
            db.beginTransaction();
            try {
                // Every element must be a SceneCmdModel; any other type throws ClassCastException,
                // which is not an SQLException, so the transaction rolls back and the exception
                // reaches the caller.
                for (SceneCmdModel temp : (List<SceneCmdModel>) list) {
                    String sql = "update scene_cmd_table set ID =? " +
                            " where num =? and sceneID = ?";
                    // A model whose (num, sceneID) pair matches no row changes nothing; all
                    // updates commit together or not at all.
                    Object[] bindArgs = {temp.ID, temp.num, temp.sceneID};
                    db.execSQL(sql, bindArgs);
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
     * 清空表
     *
     * @param context
     */
    public final static void deleteAll(Context context) {
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase db = null;
        if (context != null) {
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            // 开启事务
            db.beginTransaction();
            try {
                // Removes every row whatever its DataMark, unlike markDeletedBySceneId.
                String sql = "delete from scene_cmd_table";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 删除场景下的所有控制命令
     *
     * @param context
     * @param sceneId
     */
    public final static void markDeletedBySceneId(Context context, int sceneId) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // 开启事务
        db.beginTransaction();
        try {
            String sql = "update scene_cmd_table set DataMark = ?" +
                    " where sceneID=? and ID != 0";
            // Rows that already have an ID are kept and marked 3, which queryBySceneId hides,
            // while rows with ID 0 are deleted outright. For scene 4 with rows of ID 0, 7 and 9,
            // the first is deleted and the other two are marked 3.
            db.execSQL(sql, new String[]{"3", String.valueOf(sceneId)});
            sql = "delete from scene_cmd_table " +
                    " where sceneID=?  and ID = 0";
            db.execSQL(sql, new String[]{String.valueOf(sceneId)});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 更新
     *
     * @param context
     * @param model
     */
    public final static void update(Context context, SceneCmdModel model) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // 开启事务
        db.beginTransaction();
        try {
            String sql = "update scene_cmd_table set name =?, mac =?, cmd =?, Interval =?,masterID =?,DataMark =?,titleKey = ?,data = ?" +
                    " where sceneID =? and num =? and ID >0";
            // The two statements split rows by ID: positive IDs get DataMark 2 here, ID 0 gets
            // DataMark 1 below, and each matching row is touched by exactly one of them. Rows with
            // a negative ID are matched by neither.
            Object[] bindArgs = {model.name, model.mac, (model.cmd ? 1 : 0), model.Interval, model.masterID, 2, model.titleKey, model.data, model.sceneID, model.num};
            db.execSQL(sql, bindArgs);

            sql = "update scene_cmd_table set name =?, mac =?, cmd =?, Interval =?,masterID =?,DataMark =?,titleKey = ?,data = ?" +
                    " where sceneID =? and num =? and ID =0";
            bindArgs = new Object[]{model.name, model.mac, (model.cmd ? 1 : 0), model.Interval, model.masterID, 1, model.titleKey, model.data, model.sceneID, model.num};
            db.execSQL(sql, bindArgs);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Deletes the scene's rows outright, regardless of their ID or DataMark.
     */
    public final static void deleteBySceneId(Context context, int sceneId) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // 开启事务
        db.beginTransaction();
        try {
            String sql = "delete from scene_cmd_table " +
                    "where sceneID=? ";
            db.execSQL(sql, new String[]{String.valueOf(sceneId)});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
