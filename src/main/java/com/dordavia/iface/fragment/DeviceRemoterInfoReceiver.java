/*
 * On any broadcast, reloads the remoter from RemoterDao by the fragment's remoterID and puts its
 * name in the left title of the page. The intent's contents are not read.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.common.TitleBar;
import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.RemoterModel;

/** 遥控器头部信息更新 */
final class DeviceRemoterInfoReceiver extends BroadcastReceiver {

	final DeviceDetailACLRemoterFragment owner;

	DeviceRemoterInfoReceiver(final DeviceDetailACLRemoterFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final RemoterModel remoterModel = RemoterDao
				.queryRemoterById(this.owner.mActivity, this.owner.remoter.remoterID);
		// This assumes the query finds the remoter; a null result would throw here.
		TitleBar.setLeftTitle(owner.rootView, remoterModel.name);
	}
}
