package com.dordavia.iface.fragment;

import android.widget.AdapterView;

import com.dordavia.adapter.TempTaskAdapter;
import com.dordavia.common.RequestBuilder;
import com.dordavia.iface.model.SocketTempModel;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.HttpRequestHelper;

import org.json.JSONObject;

/**
 * TempDeleteConfirmCallback - 温度任务删除确认回调
 * 
 * 功能说明：
 * - 处理温度任务删除确认对话框的确认回调
 * - 发送删除请求到服务器
 * 
 * 回调接口：
 * - ActionCallback: 操作回调接口
 * - onConfirm(): 确认操作回调
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTempViewFragment - 所属Fragment
 * - adapterView: AdapterView<?> - 列表视图（用于获取选中的任务对象）
 * - position: int - 选中项的位置
 */
final class TempDeleteConfirmCallback implements ActionCallback {
    final DeviceDetailSocketTempViewFragment fragment;
    final AdapterView adapterView;
    /**
     * position is captured when the dialog is built and read only on confirm. If the adapter
     * changes in between, getItem returns whatever is at that index.
     */
    final int position;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTempViewFragment实例
     * @param adapterView 包含温度任务列表的AdapterView
     * @param position 选中项的位置
     */
    TempDeleteConfirmCallback(DeviceDetailSocketTempViewFragment fragment, AdapterView<?> adapterView, int position) {
        this.fragment = fragment;
        this.adapterView = adapterView;
        this.position = position;
    }

    /**
     * 确认删除回调
     * 实现ActionCallback接口的onConfirm()方法
     */
    @Override
    public final void onConfirm() {
        // isItemBusy is cleared before the item is read. recordId is kept on the fragment rather than in
        // a local, so it outlives this call. Temperature and timer tasks are deleted through the
        // same "DelFaceTimingTask" request; only the ID differs.
        fragment.isItemBusy = false;
        
        // 获取选中的温度任务对象
        SocketTempModel selectedModel = (SocketTempModel) ((TempTaskAdapter) adapterView.getAdapter()).getItem(position);
        // 保存任务ID用于删除
        fragment.recordId = selectedModel.ID;
        
        // 创建HTTP请求对象
        fragment.requestTask = new HttpRequestHelper(fragment.mActivity, fragment.requestQueue, fragment);
        // 显示"正在删除中"的提示
        fragment.requestTask.setProgressOptions("正在删除中...", true);
        
        // 构建删除请求参数，包含用户名和任务ID
        JSONObject deletionRequest = RequestBuilder.buildIdRequest(
            AppUtils.getUserName(fragment.mActivity), 
            fragment.recordId
        );
        
        // 发送删除请求，请求方法为"DelFaceTimingTask"
        fragment.requestTask.requestNoTag("DelFaceTimingTask", deletionRequest, true);
    }
}
