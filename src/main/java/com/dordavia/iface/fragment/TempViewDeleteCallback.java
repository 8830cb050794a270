/*
 * Confirm action for deleting a temperature timing task. It re-enables item clicks, takes the task
 * at the stored list position, and sends a DelFaceTimingTask request with the login token and the
 * task's ID.
 */
package com.dordavia.iface.fragment;

import android.widget.AdapterView;

import com.dordavia.adapter.RemoterTempTaskAdapter;
import com.dordavia.common.RequestBuilder;
import com.dordavia.iface.model.RemoterTempModel;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.HttpRequestHelper;

import org.json.JSONObject;

final class TempViewDeleteCallback implements ActionCallback {
    TempViewDeleteCallback(DeviceDetailRemoterTempViewFragment fragment,
                           AdapterView listView, int selectedIndex) {
        this.fragment = fragment;
        this.listView = listView;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onConfirm() {
        // Item clicks are let through again before the request is sent, the same as on a plain
        // dismiss.
        fragment.ignoreClicks = false;
        // selectedIndex is fixed when the callback is built, so the adapter must still hold the
        // same task at that position when the user confirms.
        RemoterTempModel task = (RemoterTempModel)
                ((RemoterTempTaskAdapter) listView.getAdapter()).getItem(selectedIndex);
        // remoterID, not the ID sent below, is kept on the fragment, which is also passed to
        // HttpRequestHelper.
        fragment.pendingDeleteId = task.remoterID;

        // 请求服务器删除定时任务
        fragment.requestTask = new HttpRequestHelper(fragment.mActivity, fragment.requestQueue, fragment);
        fragment.requestTask.setProgressOptions("正在删除中...", true);
        JSONObject jsonRootObject = RequestBuilder.buildIdRequest(
                AppUtils.getLoginToken(fragment.mActivity), task.ID);
        fragment.requestTask.requestNoTag("DelFaceTimingTask", jsonRootObject, true);
    }

    final DeviceDetailRemoterTempViewFragment fragment;
    final AdapterView listView;
    final int selectedIndex;
}
