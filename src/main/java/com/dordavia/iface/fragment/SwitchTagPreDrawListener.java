/*
 * Before each draw, runs markGuideDismissed and then connectAndQueryState, but only while
 * guideDismissed is false.
 */
package com.dordavia.iface.fragment;

import android.view.ViewTreeObserver;

/**
 * 开关Fragment预绘制监听器
 * 在引导未关闭时，每次绘制前调用Fragment的对应处理
 */
final class SwitchTagPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /**
     * 要操作的开关Fragment
     */
    final DeviceDetailSwitchwithTagFragment fragment;

    /**
     * 构造函数
     * @param fragment 要操作的开关Fragment
     */
    SwitchTagPreDrawListener(DeviceDetailSwitchwithTagFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * UI预绘制事件处理
     * @return 总是返回true以允许绘制继续
     */
    @Override
    public final boolean onPreDraw() {
        // 引导尚未关闭时才处理
        if (!fragment.guideDismissed) {
            // Marking comes first. If it sets guideDismissed, later draws skip this block, so the
            // connection and the status query happen once.
            DeviceDetailSwitchwithTagFragment.markGuideDismissed(fragment);
            DeviceDetailSwitchwithTagFragment.connectAndQueryState(fragment);
        }
        // Returning true lets the current frame draw; false would cancel it.
        return true;
    }
}
