/*
 * Turns a scene switch choice into a pending tag command for one SlaverModel at the stored index.
 * Confirming prepares code "A1" and cancelling prepares "A0", both through the NFC activity's
 * prepareWriteCmd.
 */
package com.dordavia.iface.activity;

import com.dordavia.iface.model.SlaverModel;
import com.dordavia.view.OnSceneCmdListener;

final class SlaverSwitchListener implements OnSceneCmdListener
{
    final SlaverModel	model;
    final NFCActivity	activity;
    final int           index;

    SlaverSwitchListener(NFCActivity nfcactivity, SlaverModel slavermodel, int index) {
    	activity = nfcactivity;
        model = slavermodel;
        this.index = index;
    }
    
    @Override
    public void onConfirm() {
        activity.prepareWriteCmd("A1", model, index);
    }

    @Override
    public void onCancel() {
        activity.prepareWriteCmd("A0", model, index);

    }
}
