/*
 * On long press, asks the user to confirm removing the relay, with the prompt chosen by the
 * fragment's selectRelayDevices flag, and hands the confirm step to RelayRemoveCallback.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.MessageDialog;

final class DeviceRelayLongClickListener implements View.OnLongClickListener {

	final SelectDeviceRelayFragment fragment;

	DeviceRelayLongClickListener(SelectDeviceRelayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View v) {
		MessageDialog.showKindlyTip(fragment.mActivity, fragment.selectRelayDevices ?
                        R.string.string_removerelay : R.string.string_removerelayIr,
                true, new RelayRemoveCallback(this));
		// Returning false reports the long click as not consumed.
		return false;
	}
}
