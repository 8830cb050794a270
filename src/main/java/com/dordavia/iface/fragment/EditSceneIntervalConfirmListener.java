/*
 * Confirm handler for the interval wheel. It closes the popup and stores the selected item as a
 * millisecond interval on the command model. It then persists the model, reloads the scene's
 * commands from the database and redraws the list.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.database.SceneCmdDao;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.view.WheelView;

final class EditSceneIntervalConfirmListener implements View.OnClickListener {
	final EditSceneWheelPickerCallback owner;
	final SceneCmdModel model;
	final WheelView wheel;
	
	EditSceneIntervalConfirmListener(EditSceneWheelPickerCallback owner,
			SceneCmdModel model, WheelView wheel) {
		this.owner = owner;
		this.model = model;
		this.wheel = wheel;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.fragment.intervalPopup != null)
			owner.fragment.intervalPopup.dismiss();
		// Wheel item becomes milliseconds, e.g. item 5 gives Interval 5000.
		// EditSceneWheelPickerCallback divides by 1000 to preselect it.
		model.Interval = wheel.getCurrentItem() * 1000;
		SceneCmdDao.update(owner.fragment.mActivity, model);
		// Re-querying after the update keeps cmdList matching the stored rows before
		// refreshCmdList draws them.
		owner.fragment.cmdList = SceneCmdDao.queryBySceneId(
				owner.fragment.mActivity, owner.fragment.sceneModel.sceneID);
		owner.fragment.refreshCmdList();
	}
}
