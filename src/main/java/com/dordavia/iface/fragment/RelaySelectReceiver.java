/*
 * Applies selections broadcast back to the relay page. Both actions read a SlaverModel from the
 * RelayModel extra into the fragment's slaveModel, and when it is not null they put its name on
 * the select button. The transmitter action also deselects btniFace and marks btnSelect pressed.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.dordavia.iface.R;
import com.dordavia.iface.model.SlaverModel;

final class RelaySelectReceiver extends BroadcastReceiver {

	final SelectDeviceRelayFragment fragment;

	RelaySelectReceiver(SelectDeviceRelayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A null action throws NullPointerException in the switch; unknown actions are ignored.
		switch (action) {
		case "ACTION_SelecInfraredSend":
            //接收发射端信息
            fragment.slaveModel = (SlaverModel) intent.getExtras().getSerializable("RelayModel");
            if (fragment.slaveModel != null) {
                fragment.stubView.findViewById(R.id.btniFace).setSelected(false);
                ((Button) fragment.stubView.findViewById(R.id.btnSelect)).setPressed(true);
                ((Button) fragment.stubView.findViewById(R.id.btnSelect))
                        .setText("\u5df2\u9009\u62e9\u53d1\u5c04\u7aef\uff1a" + fragment.slaveModel.name);
            }
			break;

		case "ACTION_SelecRelayModel":
            //接收要添加的设备
            fragment.slaveModel = (SlaverModel) intent.getExtras().getSerializable("RelayModel");
            if (fragment.slaveModel != null) {
                ((Button) fragment.stubView.findViewById(R.id.btnSelect))
                        .setText("\u5df2\u9009\u62e9\u4e2d\u7ee7\uff1a" + fragment.slaveModel.name);
            }
			break;
		}
	}
}
