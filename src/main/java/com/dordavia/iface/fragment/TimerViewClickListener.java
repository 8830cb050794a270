package com.dordavia.iface.fragment;

import android.content.Context;
import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

/**
 * 插座定时任务视图点击监听器
 * 处理插座定时任务列表的添加按钮点击事件
 */
final class TimerViewClickListener implements View.OnClickListener {
    /**
     * 要操作的定时任务视图Fragment
     */
    final DeviceDetailSocketTimeViewFragment fragment;

    /**
     * 构造函数
     * @param fragment 要操作的定时任务视图Fragment
     */
    TimerViewClickListener(DeviceDetailSocketTimeViewFragment fragment) {
        // Without a login, a toast is shown. With a login, a fast double click does nothing, and
        // any other click runs openAddPage on the fragment.
        this.fragment = fragment;
    }

    /**
     * 点击事件处理
     * @param v 被点击的视图
     */
    @Override
    public final void onClick(View v) {
        // 第一步：检查用户是否已登录
        // 未登录用户无法添加定时任务
        if (!AppUtils.isLoggedIn((Context) fragment.mActivity)) {
            // 显示提示信息：定时任务需要先登录
            AppUtils.showToast(fragment.mActivity, R.string.string_TimerTaskMustLogin);
        } else if (!AppUtils.isFastDoubleClick()) {
            // 第二步：未被拦截时继续处理
            DeviceDetailSocketTimeViewFragment.openAddPage(fragment);
        }
    }
}
