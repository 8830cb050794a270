package com.dordavia.iface.fragment;

import android.widget.AdapterView;

import com.dordavia.adapter.TimeTaskAdapter;
import com.dordavia.common.RequestBuilder;
import com.dordavia.iface.model.SocketTimerModel;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.HttpRequestHelper;

import org.json.JSONObject;

/**
 * TimerDeleteConfirmCallback - 定时器删除确认回调
 * 
 * 功能说明：
 * - 处理定时器删除确认对话框的确认回调
 * - 发送删除请求到服务器
 * 
 * 回调接口：
 * - ActionCallback: 操作回调接口
 * - onConfirm(): 确认操作回调
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTimeViewFragment - 所属Fragment
 * - adapterView: AdapterView<?> - 列表视图（用于获取选中的定时器对象）
 * - position: int - 选中项的位置
 */
final class TimerDeleteConfirmCallback implements ActionCallback {
    final DeviceDetailSocketTimeViewFragment fragment;
    final AdapterView adapterView;
    /**
     * position is captured when the dialog is built and read only on confirm. If the adapter
     * changes in between, getItem returns whatever is at that index.
     */
    final int position;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTimeViewFragment实例
     * @param adapterView 包含定时器列表的AdapterView
     * @param position 选中项的位置
     */
    TimerDeleteConfirmCallback(DeviceDetailSocketTimeViewFragment fragment, AdapterView<?> adapterView, int position) {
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
        // unblockItemClick runs before the item is read. selectedId is kept on the fragment rather than
        // in a local, so it outlives this call. Timers use the same "DelFaceTimingTask" request as
        // temperature tasks.
        DeviceDetailSocketTimeViewFragment.unblockItemClick(fragment);
        
        // 获取选中的定时器对象
        SocketTimerModel selectedTimer = (SocketTimerModel) ((TimeTaskAdapter) adapterView.getAdapter()).getItem(position);
        // 保存定时器ID用于删除
        fragment.selectedId = selectedTimer.ID;
        
        // 创建HTTP请求对象
        fragment.httpTask = new HttpRequestHelper(fragment.mActivity, fragment.requestQueue, fragment);
        // 显示"正在删除中"的提示
        fragment.httpTask.setProgressOptions("正在删除中...", true);
        
        // 构建删除请求参数，包含用户名和定时器ID
        JSONObject deleteRequest = RequestBuilder.buildIdRequest(
            AppUtils.getUserName(fragment.mActivity), 
            fragment.selectedId
        );
        
        // 发送删除请求，请求方法为"DelFaceTimingTask"
        fragment.httpTask.requestNoTag("DelFaceTimingTask", deleteRequest, true);
    }
}
