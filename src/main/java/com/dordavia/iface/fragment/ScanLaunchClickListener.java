/*
 * Opens the fragment's QR decode screen on top of main_content with slide animations, passing
 * UserNeedScanType 1 in its arguments. Rapid repeat taps are ignored.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

final class ScanLaunchClickListener implements View.OnClickListener {
    ScanLaunchClickListener(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (!AppUtils.isFastClick()) {
            // Exceptions thrown while building or committing the transaction are printed and
            // otherwise ignored, so a failing tap has no visible effect.
            try {
                FragmentTransaction transaction = fragment.mActivity.getSupportFragmentManager().beginTransaction();
                // The four animations are enter, exit, and the reverse pair used when the back
                // stack pops.
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
                // Adding to the back stack lets back navigation remove the scanner and return to
                // the family view.
                transaction.addToBackStack(null);
                Bundle bundle = new Bundle();
                bundle.putInt("UserNeedScanType", 1);
                fragment.qrDecodeFragment.setArguments(bundle);
                transaction.add(R.id.main_content, fragment.qrDecodeFragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final PersonalFamilyViewFragment fragment;
}
