/*
 * Delayed task that downloads family data after login. It builds a temporary PersonalMainFragment
 * bound to the login activity and starts its download. It then reports the outcome from
 * backupTask.enabled, requests a device list update and stops that fragment's sync messages. Last
 * it starts the UDP search, closes the loading dialog and completes login.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

final class FamilySyncRunnable implements Runnable {

	final FamilySyncStartCallback syncStarter;

	FamilySyncRunnable(FamilySyncStartCallback syncStarter) {
		this.syncStarter = syncStarter;
	}

	@Override
	public final void run() {
		PersonalMainFragment mf = new PersonalMainFragment();
		mf.setActivity(syncStarter.fragment.mActivity);
		mf.startDownload();

		try {
			// This 500 ms sleep blocks the looper thread that runs this task before enabled is
			// read.
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!mf.backupTask.enabled) {
			AppUtils.showToast(syncStarter.fragment.mActivity, R.string.string_downLoadFamilyDatafailed);
		} else {
			AppUtils.showToast(syncStarter.fragment.mActivity, R.string.string_downLoadFamilyDataSucceed);
		}

		syncStarter.fragment.mActivity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
		mf.cancelSyncMessages();
		syncStarter.familyData.startSearch();
		LoadingDialog.dismissAll();
		syncStarter.fragment.onLoginComplete();
	}
}
