/*
 * Takes the model carried under current_ModelsModel. When its m_code matches an entry in the
 * fragment's code list, ignoring case, that index becomes current and the model reloads; a missing
 * extra or no match changes nothing.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

/** 型号列表选择接收器 */
final class DvdModelSelectReceiver extends BroadcastReceiver {

	final DeviceDetailDVDRemoterFragment fragment;

	DvdModelSelectReceiver(DeviceDetailDVDRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		_ModelsModel selected = (_ModelsModel) intent
				.getSerializableExtra("current_ModelsModel");
		if (selected == null) {
			return;
		}
		for (int i = 0; i < fragment.codeList.size(); i++) {
			if (((String) fragment.codeList.get(i)).equalsIgnoreCase(selected.m_code)) {
				fragment.modelIndex = i;
				DeviceDetailDVDRemoterFragment.reloadCurrentModel(fragment);
				// Only the first match is used.
				break;
			}
		}
	}
}
