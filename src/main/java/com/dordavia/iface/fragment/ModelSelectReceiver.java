package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.iface.model._ModelsModel;

final class ModelSelectReceiver extends BroadcastReceiver {
	final DeviceDetailACLRemoterFragment owner;

	ModelSelectReceiver(final DeviceDetailACLRemoterFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// If the broadcast has no "current_ModelsModel" extra, nothing changes.
		final _ModelsModel _modelsModel = (_ModelsModel) intent.getSerializableExtra("current_ModelsModel");
		if (_modelsModel != null) {
			// The first code matching m_code, ignoring case, sets modelIndex and runs refreshModel.
			// No match leaves the index as it was.
			for (int i = 0; i < owner.codeList.size(); i++) {
				if (((String) owner.codeList.get(i)).equalsIgnoreCase(_modelsModel.m_code)) {
					owner.modelIndex = i;
					DeviceDetailACLRemoterFragment.refreshModel(owner);
					break;
				}
			}

		}
	}
}
