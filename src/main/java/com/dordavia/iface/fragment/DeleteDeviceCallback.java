/*
 * Runs when a device deletion request returns. Only when errorTip.enabled is set does it remove
 * the device's socket timers and its sockettemp_table rows by MAC, and then have
 * MainDeviceFragment drop its slave records.
 */
package com.dordavia.iface.fragment;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.SuccessListener;

final class DeleteDeviceCallback implements SuccessListener {
    final SlaverModel model;
    final MainDeviceFragment fragment;

    DeleteDeviceCallback(MainDeviceFragment fragment, SlaverModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public final void onSucceeded(String result, ErrorTip errorTip) {
        if (errorTip.enabled) {
            SocketTimerDao.deleteByMac(fragment.mActivity, model.mac);
            // 删除该设备在 sockettemp_table 中的记录
            SQLiteDatabase db = new DatabaseHelper(fragment.mActivity).getWritableDatabase();
            // endTransaction commits only if setTransactionSuccessful was reached, so an
            // SQLException rolls back just this delete; the timers removed above stay removed.
            db.beginTransaction();
            try {
                db.execSQL("delete from sockettemp_table where mac =? ",
                        new String[]{String.valueOf(model.mac)});
                db.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                db.endTransaction();
                db.close();
            }
            // Runs whether or not the sockettemp_table delete committed.
            fragment.deleteSlaverRecords(model);
        }
    }
}
