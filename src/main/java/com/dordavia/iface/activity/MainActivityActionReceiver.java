/*
 * Dispatches three app broadcasts to MainActivity: refresh the device list, refresh the home
 * header, or open InterruptLogin with a right-to-left slide. Any other action is ignored.
 */
package com.dordavia.iface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.R;
import com.dordavia.iface.fragment.MainDeviceFragment;

final class MainActivityActionReceiver extends BroadcastReceiver {
	final MainActivity activity;
	MainActivityActionReceiver(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// 这个广播为刷新主机首页设备列表的
		if ("com.caidan.ACTION_UPDATE_DEVICELIST".equals(action)) {
			// The device fragment is created on first use so that initViews always has an instance
			// to run on.
			if(activity.deviceFragment==null){
				activity.deviceFragment =new MainDeviceFragment();
			}
			activity.deviceFragment.initViews();	
		}
		// 这个广播为刷新主机首页主机模块的
		else if ("com.caidan.ACTION_UPDATE_HOMEHEAD".equals(action)) {
			activity.refreshHead();
		}
		// 重定向到InterruptLogin
		else if ("com.caidan.ACTION_REDIRECT_LOGIN".equals(action)) {
			activity.startActivity(new Intent(this.activity,InterruptLogin.class));
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}		
	}
}
