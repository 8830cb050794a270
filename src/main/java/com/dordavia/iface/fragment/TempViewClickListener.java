package com.dordavia.iface.fragment;

import android.content.Context;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

/**
 * 温度任务视图点击监听器
 * 处理插座温度任务列表的添加按钮点击事件
 */
final class TempViewClickListener implements View.OnClickListener {
    /**
     * 要操作的温度任务Fragment
     */
    final DeviceDetailSocketTempViewFragment fragment;

    /**
     * 构造函数
     * @param fragment 要操作的温度任务Fragment
     */
    TempViewClickListener(DeviceDetailSocketTempViewFragment fragment) {
        // Without a login, a toast is shown. With a login, a fast double click does nothing, and
        // any other click opens the editor for a new task.
        this.fragment = fragment;
    }

    /**
     * 点击事件处理
     * @param v 被点击的视图
     */
    @Override
    public final void onClick(View v) {
        // 第一步：检查用户是否已登录
        if (!AppUtils.isLoggedIn((Context) fragment.mActivity)) {
            // 显示提示信息：智能任务需要先登录
            AppUtils.showToast(fragment.mActivity, R.string.string_smartTaskMustLogin);
        } else if (!AppUtils.isFastDoubleClick()) {
            // 第二步：未被拦截时继续处理
            fragment.showEditFragment(true);
        }
    }

}
