/*
 * Reads and writes user records in user_table of iFace.db. Each method opens its own
 * DatabaseHelper, runs one statement and closes the database before returning. Writes run in a
 * transaction that is committed only if the statement succeeds. Any SQLException is swallowed,
 * leaving the caller with no sign of failure.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.UserModel;

public final class UserDao {

    /**
     * Returns the first row as a UserModel, or null when context is null, the table is empty or
     * the query throws.
     */
    public static UserModel getUser(Context context) {
        UserModel user = null;
        if (context != null) {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            Cursor cursor = null;
            try {
                String sql = "select * from user_table ";
                cursor = database.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    user = new UserModel();
                    // bindCursor fills the model from the row the cursor is on.
                    user.bindCursor(cursor);
                }
            } catch (SQLException e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
        }
        return user;
    }

    public static void insertUser(Context context, UserModel user) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // Adds a row whatever is already in the table, while getUser reads only the first row
            // the query returns.
            String sql = "insert into user_table (token, userID, userName, userFace, isVCaidan, isMaster,mobile,IsAdmin, hasGroud) values(?,?,?,?,?,?,?,?,?)";
            // Booleans are stored as 1 or 0, and the argument order must match the column list in
            // the statement.
            Object[] args = {user.token, user.userID, user.userName, user.userFace, user.isVCaidan ? 1 : 0, user.isMaster ? 1 : 0,user.mobile,user.IsAdmin? 1 : 0,user.hasGroud? 1 : 0};
            database.execSQL(sql, args);
            // Without this mark, endTransaction in finally rolls the insert back, which is what
            // happens when execSQL throws.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    public static void updateHasGroud(Context context, boolean hasGroud) {
        if(context != null) {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // With no WHERE clause, every row in user_table gets the new value.
                String sql = "update user_table set hasGroud=?";
                Object[] args = {hasGroud ? 1 : 0};
                database.execSQL(sql, args);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    public static void clearUsers(Context context) {
        if(context != null) {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Empties the table, after which getUser returns null.
                String sql = "delete from user_table";
                database.execSQL(sql);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    public static void updateUser(Context context, UserModel user) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // With no WHERE clause, every column of every row is overwritten with the model's
            // values, including token and userID.
            String sql = "update user_table set token=?, userID=?, userName=?, userFace=?, isVCaidan=?, isMaster=?,mobile=?,IsAdmin=?,hasGroud=?";
            Object[] args = {user.token, user.userID, user.userName, user.userFace, user.isVCaidan ? 1 : 0, user.isMaster ? 1 : 0,user.mobile,user.IsAdmin? 1 : 0,user.hasGroud? 1 : 0};
            database.execSQL(sql, args);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    public static void updateIsAdmin(Context context, boolean isAdmin) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // Like updateHasGroud, this sets the flag as 1 or 0 on every row.
            String sql = "update user_table set IsAdmin=?";
            Object[] args = {isAdmin ? 1 : 0};
            database.execSQL(sql, args);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            database.endTransaction();
            database.close();
        }
    }

}
