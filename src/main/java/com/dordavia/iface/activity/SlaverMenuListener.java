/*
 * Sends all three menu options for one SlaverModel to the activity's command dialog, passing the
 * option number 1, 2 or 3 as the second argument.
 */
package com.dordavia.iface.activity;

import com.dordavia.iface.model.SlaverModel;
import com.dordavia.view.OnOptionSelectedListener;

final class SlaverMenuListener implements OnOptionSelectedListener
{
    final SlaverModel	model;
    final NFCActivity	activity;

    SlaverMenuListener(NFCActivity nfcactivity, SlaverModel slavermodel) {
        activity = nfcactivity;
        model = slavermodel;
    }

    @Override
    public void onFirstOption() {
        activity.showCommandDialog(model, 1);
    }

    @Override
    public void onSecondOption() {
        activity.showCommandDialog(model, 2);
    }

    @Override
    public void onThirdOption() {
        activity.showCommandDialog(model, 3);
    }
}
