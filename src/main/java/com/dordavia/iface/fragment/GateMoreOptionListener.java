/*
 * Opens the gate password screen when the first overflow entry is chosen, passing the fragment's
 * serial and the IP and port of the first gate model. Any other selection does nothing.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.StringSelectCallback;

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
            // Element 0 is read here, so the gate model list must not be empty when this option is
            // chosen.
            args.putString("ip", ((GateModel) this.owner.fragment.gateModels.get(0)).ip);
            args.putInt("port", ((GateModel) this.owner.fragment.gateModels.get(0)).port);
            pwdEditFragment.setArguments(args);
            FragmentTransaction transaction = this.owner.fragment.manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            // Adding to the back stack lets the back key return to the gate edit screen, and the
            // last two animations are used for that pop.
            transaction.addToBackStack(null);
            transaction.add(R.id.main_content, pwdEditFragment);
            // The flag is saved and the listener told before commit, so both are in place before
            // the password fragment is attached.
            AppUtils.saveBoolean(this.owner.fragment.mActivity, AppConstants.gatePagePwdKey, true);
            this.owner.fragment.mListener.onPositionChanged(51, 0);
            transaction.commit();
        }
    }
}
