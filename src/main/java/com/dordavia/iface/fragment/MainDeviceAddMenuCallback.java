/*
 * Maps the text chosen in the add-device menu to a type code and passes it with 11 to the
 * fragment's onPositionChanged. Items are matched by index in the items array. For items 0, 1 and
 * 3 a master device must be stored, else a toast is shown and nothing is forwarded.
 */
package com.dordavia.iface.fragment;

import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.StringSelectCallback;

final class MainDeviceAddMenuCallback implements StringSelectCallback {
	final MainDeviceFragment fragment;
	final String[] items;
	
	MainDeviceAddMenuCallback(MainDeviceFragment fragment, String[] items) {
		this.fragment = fragment;
		this.items = items;
	}
	
	@Override
	public void onTextSelected(String text) {
		int type;
		// Each branch indexes items directly, so items needs an entry at every index the chain
		// reaches.
		if (items[0].equals(text)) {
			if (DevicePrefs.getMasterDevice(fragment.mActivity) == null){
				AppUtils.showToast(fragment.mActivity, R.string.string_addiFacHost_addPlug);
				return;
			}
			type = 30;
		}		
		else if (items[1].equals(text)) {
			if (DevicePrefs.getMasterDevice(fragment.mActivity)== null){
				AppUtils.showToast(fragment.mActivity, R.string.string_addiFacHost_addRemoter);
				return;
			}
			type = 31;
		}
		else if (items[2].equals(text))
			type = 43;
		else if (items[3].equals(text)) {
			if (DevicePrefs.getMasterDevice(fragment.mActivity) == null){
				AppUtils.showToast(fragment.mActivity, R.string.string_addiFacHost_addScene);
				return;
			}
			// The fourth item also needs at least one socket listed by SocketDao.
			if(SocketDao.listAll(fragment.mActivity).size()==0){
				AppUtils.showToast(fragment.mActivity, R.string.string_addPlug_addScene);
				return;
			}
			type = 33;
		} else
			return;
		fragment.mListener.onPositionChanged(11, type);
	}
}
