/*
 * Stores and reads device rows in slaver_table of the app's SQLite database, and keeps linked rows
 * in gate_table, socket_table, remoter_table, cusTV_table and cusSTB_table in step with them. Each
 * method builds its own DatabaseHelper, opens the database and closes it in a finally block, so
 * calls share no state. Every write runs in one transaction: an SQLException skips
 * setTransactionSuccessful, is swallowed, and endTransaction rolls back every statement of that
 * call. Rows carry a DataMark: inserts set 1, updates and relay clean-ups set 2, deletes of rows
 * with an ID set 3, and the reset methods return rows to 0. Four of the six list loaders and
 * hasSlaverWithSn skip rows marked 3, and purgeDeletedRecords later removes those rows for good.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods; callers pass a Context so each method can build its own
 * DatabaseHelper.
 */
public final class SlaverDao {

    /**
     * Returns every slaver row not marked 3, as SlaverModel objects filled by bindCursor; an empty
     * table gives an empty list, never null.
     */
    public static List loadAllSlavers(Context context) {
        ArrayList<SlaverModel> slavers = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from slaver_table where DataMark !=?", new String[]{"3"});
            while (cursor.moveToNext()) {
                SlaverModel slaver = new SlaverModel();
                slaver.bindCursor(cursor);
                slavers.add(slaver);
            }
        } catch (SQLException sqlException) {
        } finally {
            // The cursor stays null if rawQuery itself threw, so it is closed only when it was
            // created; the database is closed in every case.
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return slavers;
    }

    /**
     * Adds one row built from the model's fields, always with DataMark 1 whatever the model holds;
     * a failed insert leaves the table unchanged and is not reported.
     */
    public static void insertSlaver(Context context, SlaverModel slaver) {
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        database.beginTransaction();
        try {
            database.execSQL("insert into slaver_table (ID,name, baseType,type, mac, sn, remoterID, lastTime,m_format_id,m_code,DataMark,tag,ralayMac) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{Integer.valueOf(slaver.ID), slaver.name, Integer.valueOf(slaver.baseType), Integer.valueOf(slaver.type), slaver.mac, slaver.sn, slaver.remoterID, Long.valueOf(slaver.lastTime), Integer.valueOf(slaver.m_format_id), slaver.m_code, 1, Integer.valueOf(slaver.tag), slaver.ralayMac});
            database.setTransactionSuccessful();
        } catch (SQLException sqlException) {
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Writes each model's ID into the rows matching its name and baseType; every matching row gets
     * that ID, so two rows with the same name and baseType end up with the same ID.
     */
    public static void updateSlaverIds(Context context, List slavers) {
        // A null context makes the call do nothing, not even open the database.
        if (context != null) {
            SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
            database.beginTransaction();
            // All updates share one transaction, so if any statement fails none of the IDs in the
            // list are kept.
            try {
                Iterator iterator = slavers.iterator();
                while (iterator.hasNext()) {
                    SlaverModel slaver = (SlaverModel) iterator.next();
                    database.execSQL("update slaver_table set ID=?  where name =? and  baseType = ?", new Object[]{Integer.valueOf(slaver.ID), slaver.name, Integer.valueOf(slaver.baseType)});
                }
                database.setTransactionSuccessful();
            } catch (SQLException sqlException) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Reports whether a row with baseType 8 and the given sn exists and is not marked 3. A null sn
     * is bound as the text "null" by String.valueOf, so it matches only a row whose sn is that
     * text.
     */
    public static boolean hasSlaverWithSn(Context context, String sn) {
        boolean found = false;
        SlaverModel slaver = null;
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from slaver_table where baseType =? and DataMark !=? and  sn =?", new String[]{"8", "3", String.valueOf(sn)});
            // Only the first matching row is read; its existence alone decides the result.
            if (cursor.moveToNext()) {
                slaver = new SlaverModel();
                slaver.bindCursor(cursor);
            }
        } catch (SQLException sqlException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        if (slaver != null) {
            found = true;
        }
        return found;
    }

    /**
     * Loads rows whose baseType is 1 or 2 and whose DataMark is not 3, e.g. baseType 2 with
     * DataMark 1 is returned, baseType 8 is not.
     */
    public static List loadControllableSlavers(Context context) {
        ArrayList<SlaverModel> slavers = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from slaver_table where (baseType = ? or baseType = ? )and DataMark !=?", new String[]{"1", "2", "3"});
            while (cursor.moveToNext()) {
                SlaverModel slaver = new SlaverModel();
                slaver.bindCursor(cursor);
                slavers.add(slaver);
            }
        } catch (SQLException sqlException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return slavers;
    }

    /**
     * Overwrites name, baseType, type, lastTime, m_format_id, m_code and ralayMac, and sets
     * DataMark 2. ID, tag and the key fields themselves are not changed.
     */
    public static void updateSlaver(Context context, SlaverModel slaver) {
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        database.beginTransaction();
        try {
            // The row key is chosen by priority: mac if not empty, else sn, else remoterID; a
            // model with a mac updates by mac even when it also has an sn.
            if (!AppUtils.isEmpty(slaver.mac)) {
                database.execSQL("update slaver_table set name=?,baseType = ?, type=?, lastTime=?,m_format_id=?, m_code=?, DataMark=?, ralayMac= ?  where mac=?", new Object[]{slaver.name, Integer.valueOf(slaver.baseType), Integer.valueOf(slaver.type), Long.valueOf(slaver.lastTime), Integer.valueOf(slaver.m_format_id), slaver.m_code, 2, slaver.ralayMac, slaver.mac});
            } else if (!AppUtils.isEmpty(slaver.sn)) {
                database.execSQL("update slaver_table set name=?,baseType = ?, type=?, lastTime=?,m_format_id=?, m_code=?, DataMark=? , ralayMac= ? where sn=?", new Object[]{slaver.name, Integer.valueOf(slaver.baseType), Integer.valueOf(slaver.type), Long.valueOf(slaver.lastTime), Integer.valueOf(slaver.m_format_id), slaver.m_code, 2, slaver.ralayMac, slaver.sn});
            } else if (!AppUtils.isEmpty(slaver.remoterID)) {
                database.execSQL("update slaver_table set name=?,baseType = ?, type=?, lastTime=?,m_format_id=?, m_code=?, DataMark=? , ralayMac= ? where remoterID=?", new Object[]{slaver.name, Integer.valueOf(slaver.baseType), Integer.valueOf(slaver.type), Long.valueOf(slaver.lastTime), Integer.valueOf(slaver.m_format_id), slaver.m_code, 2, slaver.ralayMac, slaver.remoterID});
            }
            // When mac, sn and remoterID are all empty no statement runs, and the empty
            // transaction is still committed, so nothing changes.
            database.setTransactionSuccessful();
        } catch (SQLException sqlException) {
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Like updateSlaverIds but matches on remoterID alone, so every row sharing a remoterID,
     * whatever its baseType, receives the same ID.
     */
    public static void updateSlaverIdsByRemoter(Context context, List slavers) {
        if (context != null) {
            SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
            database.beginTransaction();
            try {
                Iterator iterator = slavers.iterator();
                while (iterator.hasNext()) {
                    SlaverModel slaver = (SlaverModel) iterator.next();
                    database.execSQL("update slaver_table set ID =?  where remoterID =? ", new Object[]{Integer.valueOf(slaver.ID), slaver.remoterID});
                }
                database.setTransactionSuccessful();
            } catch (SQLException sqlException) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Loads only rows with baseType 1 that are not marked 3.
     */
    public static List loadBaseType1Slavers(Context context) {
        ArrayList<SlaverModel> slavers = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from slaver_table where baseType = ? and DataMark !=?", new String[]{"1", "3"});
            while (cursor.moveToNext()) {
                SlaverModel slaver = new SlaverModel();
                slaver.bindCursor(cursor);
                slavers.add(slaver);
            }
        } catch (SQLException sqlException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return slavers;
    }

    /**
     * Deletes a slaver and its matching row in gate_table, socket_table or remoter_table, picking
     * the key by priority sn, then mac, then remoterID.
     */
    public static void deleteSlaver(Context context, SlaverModel slaver) {
        SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
        database.beginTransaction();
        try {
            // Rows without an ID are removed outright; rows with an ID are only marked with DataMark 3
            if (slaver.sn != null) {
                if (slaver.ID == 0) {
                    database.execSQL("delete from slaver_table where  sn = ?", new String[]{String.valueOf(slaver.sn)});
                    database.execSQL("delete from gate_table  where sn = ?", new String[]{String.valueOf(slaver.sn)});
                } else {
                    // The soft-delete path also requires baseType 8, while the hard delete above
                    // matches on sn alone.
                    database.execSQL("update slaver_table  set DataMark=? where baseType = ? and sn = ?", new Object[]{3, 8, String.valueOf(slaver.sn)});
                    database.execSQL("update gate_table set DataMark = ? where sn = ?", new Object[]{3, String.valueOf(slaver.sn)});
                }
            } else if (!AppUtils.isEmpty(slaver.mac)) {
                if (slaver.ID == 0) {
                    database.execSQL("delete from slaver_table  where mac=? and baseType = ?", new Object[]{slaver.mac, Integer.valueOf(slaver.baseType)});
                    database.execSQL("delete from socket_table  where mac=? and baseType = ?", new Object[]{slaver.mac, Integer.valueOf(slaver.baseType)});
                } else {
                    database.execSQL("update slaver_table set DataMark=? where mac=? and baseType = ?", new Object[]{3, slaver.mac, Integer.valueOf(slaver.baseType)});
                    database.execSQL("update socket_table set DataMark= ? where mac=? and baseType = ?", new Object[]{3, slaver.mac, Integer.valueOf(slaver.baseType)});
                }
            } else if (!AppUtils.isEmpty(slaver.remoterID)) {
                if (slaver.ID == 0) {
                    database.execSQL("delete from slaver_table  where remoterID =? and baseType = ?", new Object[]{slaver.remoterID, Integer.valueOf(slaver.baseType)});
                    database.execSQL("delete from remoter_table  where remoterID=?", new String[]{String.valueOf(slaver.remoterID)});
                } else {
                    database.execSQL("update slaver_table set DataMark=? where remoterID =? and baseType = ?", new Object[]{3, slaver.remoterID, Integer.valueOf(slaver.baseType)});
                    database.execSQL("update remoter_table set DataMark =? where remoterID=?", new Object[]{3, String.valueOf(slaver.remoterID)});
                }
            }
            // For baseType 1 every row in five tables whose ralayMac equals this slaver's mac
            // loses that link and is set to DataMark 2; this runs after the delete step and inside
            // the same transaction.
            if (slaver.baseType == 1) {
                // String.valueOf turns a null mac into the text "null", so with no mac these
                // statements only touch rows whose ralayMac is that text.
                database.execSQL("update slaver_table set ralayMac='', DataMark=? where ralayMac= ?", new Object[]{2, String.valueOf(slaver.mac)});
                database.execSQL("update socket_table set ralayMac='', DataMark=?  where ralayMac= ?", new Object[]{2, String.valueOf(slaver.mac)});
                database.execSQL("update cusTV_table set ralayMac='', DataMark=? where ralayMac= ?", new Object[]{2, String.valueOf(slaver.mac)});
                database.execSQL("update cusSTB_table set ralayMac='', DataMark=?  where ralayMac= ?", new Object[]{2, String.valueOf(slaver.mac)});
                database.execSQL("update remoter_table set ralayMac='', DataMark=?  where ralayMac= ?", new Object[]{2, String.valueOf(slaver.mac)});
            }
            // For baseType 2 the same clean-up is limited to slaver_table and socket_table.
            if (slaver.baseType == 2) {
                database.execSQL("update slaver_table set ralayMac='', DataMark=?  where ralayMac= ?", new Object[]{2, String.valueOf(slaver.mac)});
                database.execSQL("update socket_table set ralayMac='', DataMark=? where ralayMac=?", new Object[]{2, String.valueOf(slaver.mac)});
            }
            database.setTransactionSuccessful();
        } catch (SQLException sqlException) {
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Loads rows not marked 3 whose type is from 0 to 6 inclusive or exactly 102; for example type
     * 4 and 102 are returned, type 7 and 103 are not.
     */
    public static List loadSlaversByTypeRange(Context context) {
        ArrayList<SlaverModel> slavers = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from slaver_table where DataMark !=? and ((type <= ? and type >= ?) or type = ?)", new String[]{"3", "6", "0", "102"});
            while (cursor.moveToNext()) {
                SlaverModel slaver = new SlaverModel();
                slaver.bindCursor(cursor);
                slavers.add(slaver);
            }
        } catch (SQLException sqlException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return slavers;
    }

    /**
     * Unlike the loaders above, this one filters on DataMark != 0, so rows reset to 0 are left out
     * while rows marked 3 are kept. Types 107 and 108 are excluded.
     */
    public static List loadSlaversExcludingTypes(Context context) {
        ArrayList<SlaverModel> slavers = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from slaver_table where DataMark !=0 and type NOT IN(?,?)", new String[]{"107", "108"});
            while (cursor.moveToNext()) {
                SlaverModel slaver = new SlaverModel();
                slaver.bindCursor(cursor);
                slavers.add(slaver);
            }
        } catch (SQLException sqlException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return slavers;
    }

    /**
     * Loads every type 107 row with no DataMark filter, so rows marked 3 are included too.
     */
    public static List loadType107Slavers(Context context) {
        ArrayList<SlaverModel> slavers = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from slaver_table where type =?", new String[]{"107"});
            while (cursor.moveToNext()) {
                SlaverModel slaver = new SlaverModel();
                slaver.bindCursor(cursor);
                slavers.add(slaver);
            }
        } catch (SQLException sqlException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return slavers;
    }

    /**
     * Hard-deletes rows marked 3 in slaver_table, socket_table, remoter_table and gate_table in
     * one transaction.
     */
    public static void purgeDeletedRecords(Context context) {
        if (context != null) {
            SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
            database.beginTransaction();
            try {
                // Running this before resetDataMarks matters: the reset turns 3 into 0, after
                // which these rows would no longer be purged and would reappear in the loaders
                // that skip 3.
                database.execSQL("delete from slaver_table where DataMark = ?", new String[]{"3"});
                database.execSQL("delete from socket_table where DataMark = ?", new String[]{"3"});
                database.execSQL("delete from remoter_table where DataMark = ?", new String[]{"3"});
                database.execSQL("delete from gate_table where DataMark = ?", new String[]{"3"});
                database.setTransactionSuccessful();
            } catch (SQLException sqlException) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Removes every slaver_table row regardless of DataMark; the linked tables are left as they
     * are.
     */
    public static void clearSlavers(Context context) {
        if (context != null) {
            SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("delete from slaver_table");
                database.setTransactionSuccessful();
            } catch (SQLException sqlException) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Sets DataMark to 0 on every non-zero row of four tables, including rows marked 3, which from
     * then on count as live rows.
     */
    public static void resetDataMarks(Context context) {
        if (context != null) {
            SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("update slaver_table set DataMark = 0 where DataMark != 0 ");
                database.execSQL("update remoter_table set DataMark = 0 where DataMark != 0 ");
                database.execSQL("update socket_table set DataMark = 0 where DataMark != 0 ");
                database.execSQL("update gate_table set DataMark = 0 where DataMark != 0 ");
                database.setTransactionSuccessful();
            } catch (SQLException sqlException) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Resets DataMark to 0 only for slaver rows with type 107 and remoter rows with modeType 107;
     * other rows keep their marks.
     */
    public static void resetType107Marks(Context context) {
        if (context != null) {
            SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL("update slaver_table set DataMark = 0 where DataMark != 0 and type =?", new String[]{"107"});
                database.execSQL("update remoter_table set DataMark = 0 where DataMark != 0 and modeType =?", new String[]{"107"});
                database.setTransactionSuccessful();
            } catch (SQLException sqlException) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }
}
