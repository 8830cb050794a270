/*
 * Handles the menu button of the set-top-box remote. A new device is saved once isSending is set;
 * otherwise a toast says no key was learned. An existing device gets a three-item popup instead.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

final class CusStbPopupClickListener implements View.OnClickListener {

    final DeviceDetailCusSTBRemoterFragment fragment;

    CusStbPopupClickListener(DeviceDetailCusSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public final void onClick(View button) {
		if (fragment.isNewDevice) {
            if (fragment.isSending) {
                DeviceDetailCusSTBRemoterFragment.saveNewDevice(fragment);
            } else {
                AppUtils.showToast(fragment.mActivity, R.string.string_noAnyKeyHadStudy);
            }
        } else {
			String items[] = fragment.getResources().getStringArray(R.array.edit_infrared_popup);
			// When a SlaveMiddleCode is present, slot 1 takes the text of slot 3. The same changed
			// array goes to the item listener, so its text matches still line up.
			if (fragment.remoteModel.SlaveMiddleCode != null && !fragment.remoteModel.SlaveMiddleCode.isEmpty()) {
				items[1] = items[3];
			}
			PopupMenus.showPopupMenuWithClear(
					fragment.mActivity, fragment.contentView,
					new int[] { 0, 0, 0 },
					new String[] { items[0], items[1], items[2] },
                    new CusStbPopupItemListener(this, items), true);
		}
	}    
}
