/*
 * Success callback for deleting a slaver. When the reply's tip is enabled, it removes the
 * temporary remoter with the slaver's remoterID, then has the fragment delete the slaver's
 * records.
 */
package com.dordavia.iface.fragment;

import com.dordavia.database.RemoterTempDao;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.SuccessListener;

final class MainDeviceSlaverDeleteCallback implements SuccessListener {
	final MainDeviceFragment fragment;
	final SlaverModel slaver;
	
	MainDeviceSlaverDeleteCallback(MainDeviceFragment fragment, SlaverModel slaver) {
		this.fragment = fragment;
		this.slaver = slaver;
	}
	
	@Override
	public void onSucceeded(String response, ErrorTip tip) {
		// A disabled tip leaves every local record untouched.
		if (tip.enabled) {
			RemoterTempDao.deleteTempRemoter(fragment.mActivity, slaver.remoterID);
			fragment.deleteSlaverRecords(slaver);
		}
	}
}
