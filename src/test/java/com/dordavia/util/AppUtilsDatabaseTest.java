/*
 * Checks that copying the bundled city database leaves a file the city DAO can query, and that a
 * second copy leaves an existing file alone until the startup reset runs. The second test empties
 * the copy in place, so a count of zero proves no new copy was made and the restored count proves
 * the reset copied it again.
 */
package com.dordavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.database.CityCodeDao;
import com.dordavia.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start-up copies put the asset databases where the DAOs read them, and a new version replaces old copies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsDatabaseTest {

    @Test
    public void copiedCityDatabaseAnswersDaoQueries() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.copyAssetDatabase(context);
        assertTrue(CityCodeDao.countCities(context) > 0);
        assertNotNull(CityCodeDao.findByValue(context, "广东省"));
    }

    @Test
    public void startupResetReplacesAnOldCopyOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.copyAssetDatabase(context);
        // This count, taken before the table is emptied, is the figure the reset must bring back.
        int cities = CityCodeDao.countCities(context);
        // Opening the same "citycode.db" file the DAO reads lets the test delete its rows in
        // place.
        SQLiteDatabase db = new DatabaseHelper(context, "citycode.db").getWritableDatabase();
        db.execSQL("delete from CityCode");
        db.close();
        // A kept copy is not copied again.
        AppUtils.copyAssetDatabase(context);
        assertEquals(0, CityCodeDao.countCities(context).intValue());

        // The flag is true before resetStartupState and false after it, so a second start-up would
        // not copy again.
        assertTrue(AppUtils.needsStartupReset(context));
        AppUtils.resetStartupState(context);
        assertEquals(cities, CityCodeDao.countCities(context).intValue());
        assertFalse(AppUtils.needsStartupReset(context));
    }
}
