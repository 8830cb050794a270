/*
 * Handles the TV remote's menu button. A new remote is saved through saveNewRemote once
 * dataChanged is set; otherwise a toast says no key was learned. An existing remote gets a
 * three-item popup instead.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

final class CusTvPopupClickListener implements View.OnClickListener {

    final DeviceDetailCusTVRemoterFragment fragment;

    CusTvPopupClickListener(DeviceDetailCusTVRemoterFragment fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public final void onClick(View button) {
		if (fragment.isNewRemote) {
            if (fragment.dataChanged) {
                fragment.saveNewRemote();
            } else {
                AppUtils.showToast(fragment.mActivity, R.string.string_noAnyKeyHadStudy);
            }
        } else {
			String items[] = fragment.getResources().getStringArray(R.array.edit_infrared_popup);
			// When a SlaveMiddleCode is present, slot 1 takes slot 3's text. The changed array is
			// handed to CusTvPopupItemListener so its matches agree with what is shown.
			if (fragment.remoteModel.SlaveMiddleCode != null && !fragment.remoteModel.SlaveMiddleCode.isEmpty()) {
				items[1] = items[3];
			}
			PopupMenus.showPopupMenuWithClear(
					fragment.mActivity, fragment.rootView,
					new int[] { 0, 0, 0 },
					new String[] { items[0], items[1], items[2] },
                    new CusTvPopupItemListener(this, items), true);
		}
	}    
}
