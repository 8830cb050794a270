/*
 * Reads a temperature from the Temp column of the temperature table in Temperature.db, matching
 * the given rnom against Rnom.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class TemperatureDao {

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static int getTemperature(Context context, float rnom) {
        // Returned unchanged when no row matches or the query throws.
        int temperature = -100;
        // The custom-name constructor turns off table creation, so without an existing temperature
        // table the query fails and -100 is returned.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "Temperature.db");
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Among rows whose Rnom is at least rnom, this takes the one with the highest ID.
            String sql = "SELECT * FROM (SELECT * FROM temperature WHERE Rnom >= ? ORDER BY ID DESC) LIMIT 1";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(rnom)});
            if (cursor.moveToNext()) {
                // The cast drops the fraction toward zero, so 23.7 becomes 23 and -4.6 becomes -4.
                temperature = (int) cursor.getFloat(cursor.getColumnIndex("Temp"));
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return temperature;
    }

}
