/*
 * On any broadcast it receives, reloads the current remoter from the database by its id and sets
 * the title bar's left text to the stored name, so a rename shows on the open page.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.RemoterModel;

/** 遥控器名称变更接收器 */
final class DvdModelNameReceiver extends BroadcastReceiver {

	final DeviceDetailDVDRemoterFragment fragment;

	DvdModelNameReceiver(DeviceDetailDVDRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		RemoterModel remoter = RemoterDao.queryRemoterById(
				fragment.mActivity, fragment.remoter.remoterID);
		TitleBar.setLeftTitle(fragment.rootView, remoter.name);
	}
}
