/*
 * Runs after the user confirms deleting a gate chosen from a row menu. It removes the row from the
 * list and deletes a slave device for each stored gate whose serial matches. When the list is then
 * empty, it refreshes the device list, broadcasts an update and leaves the screen. The serial's
 * preference string is cleared in every case.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;

import com.dordavia.database.GateDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.DevicePrefs;

import java.util.List;

final class GateItemDeleteConfirmListener implements ActionCallback {
    final GateItemLongClickListener owner;
    final int position;
    final GateModel model;

    GateItemDeleteConfirmListener(GateItemLongClickListener listener, int itemPosition, GateModel gateModel) {
        this.owner = listener;
        this.position = itemPosition;
        this.model = gateModel;
    }

    @Override
    public final void onConfirm() {
        // The row is removed by position, so position must still index the same gate as when the
        // dialog opened.
        owner.fragment.gateModels.remove(this.position);
        owner.fragment.adapter.notifyDataSetChanged();
        List<GateModel> gates = GateDao.loadBySn(owner.fragment.mActivity, this.model.sn);
        boolean deleted = false;
        for (GateModel gate : gates) {
            // Each matching gate gets its own slave delete, and deleted records that at least one
            // took place.
            if (gate.sn.equals(model.sn)) {
                SlaverDao.deleteSlaver(owner.fragment.mActivity, SlaverModel.GateModel2SlaveModel(owner.fragment.mActivity, gate));
                deleted = true;
            }
        }
        // Once no rows remain, the device list is refreshed and the screen closes. This
        // check runs once, after every matching gate has been removed.
        if (deleted && owner.fragment.gateModels.size() <= 0) {
            owner.fragment.mListener.onPositionChanged(48, 1);
            owner.fragment.mActivity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
            owner.fragment.mActivity.onBackPressed();
        }
        DevicePrefs.setDefaultPrefString(owner.fragment.mActivity, this.model.sn, "");
    }
}
