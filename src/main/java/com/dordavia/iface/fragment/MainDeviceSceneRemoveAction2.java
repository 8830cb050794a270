package com.dordavia.iface.fragment;

import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.util.ActionCallback;

/**
 * Marks a scene and its commands deleted, then refreshes the list.
 */
final class MainDeviceSceneRemoveAction2 implements ActionCallback {
	final MainDeviceFragment fragment;
	final int position;
	
	MainDeviceSceneRemoveAction2(MainDeviceFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void onConfirm() {
		// position is read at confirm time and must still index a SceneModel in
		// deviceAdapter.ifaceSceneList.
		SceneDao.markSceneDeleted(fragment.mActivity, 
				((SceneModel)fragment.deviceAdapter.ifaceSceneList.get(position))
					.sceneID);
		SceneCmdDao.markDeletedBySceneId(fragment.mActivity, 
				((SceneModel)fragment.deviceAdapter.ifaceSceneList.get(position))
					.sceneID);
		fragment.refreshDeviceList();
	}
}
