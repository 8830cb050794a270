/*
 * Confirm action that removes the scene at the stored adapter position, together with its scene
 * commands, and then refreshes the list.
 */
package com.dordavia.iface.fragment;

import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.util.ActionCallback;

final class SceneToggleCallback implements ActionCallback {
    final int position;
    final MainSceneFragment fragment;

    SceneToggleCallback(MainSceneFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onConfirm() {
        // Scenes with an ID above 0 are only marked deleted, scene and commands alike; any other
        // scene is removed outright. For example, ID 7 gets marked while ID 0 gets deleted.
        if (((SceneModel) fragment.adapter.items.get(this.position)).ID > 0) {
            SceneDao.markSceneDeleted(fragment.mActivity, ((SceneModel) fragment.adapter.items.get(this.position)).sceneID);
            SceneCmdDao.markDeletedBySceneId(fragment.mActivity, ((SceneModel) fragment.adapter.items.get(this.position)).sceneID);
        } else {
            SceneDao.deleteScene(fragment.mActivity, ((SceneModel) fragment.adapter.items.get(this.position)).sceneID);
            SceneCmdDao.deleteBySceneId(fragment.mActivity, ((SceneModel) fragment.adapter.items.get(this.position)).sceneID);
        }
        fragment.refreshList();
    }
}
