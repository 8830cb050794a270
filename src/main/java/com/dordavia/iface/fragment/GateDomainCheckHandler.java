/*
 * Main-thread step after GateDomainResolveTask: it closes the loading dialog, then saves the gate
 * if the host lookup gave a result, or shows a domain error if it did not.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

final class GateDomainCheckHandler implements Handler.Callback {
    final EditDeviceGateFragment fragment;

    GateDomainCheckHandler(EditDeviceGateFragment editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        LoadingDialog.dismissAll();
        if (AppUtils.isEmpty(this.fragment.cachedSn)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_gatedomainerror);
        } else {
            this.fragment.saveGate();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
