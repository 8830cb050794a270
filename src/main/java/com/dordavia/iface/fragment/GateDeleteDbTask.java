/*
 * Runs when the user confirms deleting a gate from the control list. It deletes the gate's rows by
 * serial, drops the row from the on-screen list, and deletes the matching slave device and
 * notifies the listener once no row for that serial is left. The serial's stored preference string
 * is cleared last.
 */
package com.dordavia.iface.fragment;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.GateDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.DevicePrefs;

final class GateDeleteDbTask implements ActionCallback {
    final EditDeviceGateControlFragment fragment;
    final GateModel model;
    final int position;

    GateDeleteDbTask(EditDeviceGateControlFragment controlFragment, GateModel gateModel, int itemPosition) {
        this.fragment = controlFragment;
        this.model = gateModel;
        this.position = itemPosition;
    }

    @Override
    public final void onConfirm() {
        FragmentActivity mActivity = this.fragment.mActivity;
        String gateSn = this.model.sn;
        SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
        // A caught SQLException skips setTransactionSuccessful, so endTransaction rolls the delete
        // back, but the list row below is still removed either way.
        db.beginTransaction();
        try {
            db.execSQL("delete from gate_table where sn=?", new String[] {gateSn});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
            db.close();
        }
        this.fragment.gateModels.remove(this.position);
        this.fragment.adapter.notifyDataSetChanged();
        // The serial is looked up again after the delete, so the slave record only goes once the
        // database holds no gate with this serial.
        if (GateDao.loadBySn(this.fragment.mActivity, this.model.sn).size() == 0) {
            SlaverDao.deleteSlaver(this.fragment.mActivity, SlaverModel.GateModel2SlaveModel(this.fragment.mActivity, this.model));
            this.fragment.mListener.onPositionChanged(48, 1);
        }
        // This clears the same preference store PwdResponseHandler writes new gate passwords to,
        // keyed by serial.
        DevicePrefs.setDefaultPrefString(this.fragment.mActivity, this.model.sn, "");
    }
}
