/*
 * Confirm action that marks the held scene deleted through SceneDao and its commands through
 * SceneCmdDao, then refreshes the device list.
 */
package com.dordavia.iface.fragment;

import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.util.ActionCallback;

final class MainDeviceSceneDeleteAction implements ActionCallback {
	final MainDeviceFragment fragment;
	final SceneModel model;
	
	MainDeviceSceneDeleteAction(MainDeviceFragment fragment, SceneModel model) {
		this.fragment = fragment;
		this.model = model;
	}
	
	@Override
	public void onConfirm() {
		// The scene ID comes from the model captured at construction, so later changes to the
		// adapter list do not affect which scene is marked.
		SceneDao.markSceneDeleted(fragment.mActivity, model.sceneID);
		SceneCmdDao.markDeletedBySceneId(fragment.mActivity, model.sceneID);
		fragment.refreshDeviceList();
	}
}
