/*
 * Sends the first two options of a slave menu to the activity's command dialog for the bound
 * SlaverModel, passing 1 or 2 as the second argument. Choosing the third option does nothing.
 */
package com.dordavia.iface.activity;

import com.dordavia.iface.model.SlaverModel;
import com.dordavia.view.OnOptionSelectedListener;

final class SlaverActionListener implements OnOptionSelectedListener
{
    final NFCActivity	activity;
    final SlaverModel	model;

    SlaverActionListener(NFCActivity nfcactivity, SlaverModel slavermodel) {
    	activity = nfcactivity;
        model = slavermodel;
    }
    
    @Override
    public void onFirstOption()  {
        activity.showCommandDialog(model, 1);
    }

    @Override
    public void onSecondOption() {
        activity.showCommandDialog(model, 2);
    }
    
    @Override
    public void onThirdOption()
    {
    }

}
