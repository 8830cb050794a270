/*
 * Handles a choice on a gate row's menu by asking for confirmation, naming the controller type,
 * before GateItemDeleteConfirmListener carries out the delete.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.util.MessageDialog;
import com.dordavia.view.OnMenuItemSelectedListener;

final class GateItemLongClickListener implements OnMenuItemSelectedListener {
    final EditDeviceGateControlFragment fragment;

    GateItemLongClickListener(EditDeviceGateControlFragment controlFragment) {
        this.fragment = controlFragment;
    }

    @Override
    public final boolean onMenuItemSelected(int index) {
        GateModel currentGate = (GateModel) this.fragment.gateModels.get(index);
        int gateNumber = 1;
        // The sixth character of the serial picks the label. A 1, or a serial that is too short or
        // not numeric there, gives the first label, a 2 the second, and any other digit the third.
        // For example, a serial with '4' at index 5 gets the third label.
        try {
            gateNumber = Integer.parseInt(currentGate.sn.substring(5, 6));
        } catch (Exception e) {}
        String gateName = gateNumber == 1 ? "一门控制器" : (gateNumber == 2 ? "两门控制器" : "四门控制器");

        MessageDialog.showTipText(this.fragment.mActivity, R.string.tip, this.fragment.mActivity.getResources().getString(R.string.string_sureDele) + gateName + " ？", new GateItemDeleteConfirmListener(this, index, currentGate));
        return false;
    }
}
