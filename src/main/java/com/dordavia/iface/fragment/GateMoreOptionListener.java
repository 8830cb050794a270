package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dordavia.iface.R;
import com.dordavia.util.AppConstants;
import com.dordavia.util.CommonUtil;
import com.dordavia.util.StringSelectCallback;

/**
 * Opens the gate password screen for this serial.
 */
final class GateMoreOptionListener implements StringSelectCallback {
    final String[] options;
    final GateMoreClickListener owner;

    GateMoreOptionListener(GateMoreClickListener listener, String[] optionArray) {
        this.owner = listener;
        this.options = optionArray;
    }

    @Override
    public final void onTextSelected(String selectedText) {
        if (this.options[0].equals(selectedText)) {
            EditDeviceGatePWDFragment pwdEditFragment = new EditDeviceGatePWDFragment();
            Bundle args = new Bundle();
            args.putString("sn", this.owner.fragment.sn);
            // IP and port come from the first gate model even when several share the serial.
            // gateModels must be non-empty, or get(0) throws.
            args.putString("ip", this.owner.fragment.gateModels.get(0).ip);
            args.putInt("port", this.owner.fragment.gateModels.get(0).port);
            pwdEditFragment.e(args);
            FragmentTransaction transaction = this.owner.fragment.manager.a();
            transaction.a(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            transaction.a((String) null);
            transaction.a(pwdEditFragment);
            // The flag is stored and event 51 raised before the last call on the transaction.
            CommonUtil.saveBoolean(this.owner.fragment.mActivity, AppConstants.gatePagePwdKey, true);
            this.owner.fragment.mListener.onFragmentEvent(51, 0);
            transaction.c();
        }
    }
}
