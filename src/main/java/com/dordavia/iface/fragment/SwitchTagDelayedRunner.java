/*
 * A Runnable that, when run, passes its fragment to the static
 * DeviceDetailSwitchwithTagFragment.showGuide; scheduling is left to whoever posts it.
 */
package com.dordavia.iface.fragment;

/**
 * 延迟执行的任务
 * 运行时调用DeviceDetailSwitchwithTagFragment的对应处理
 */
final class SwitchTagDelayedRunner implements Runnable {
    /**
     * 要操作的开关Fragment
     */
    final DeviceDetailSwitchwithTagFragment fragment;

    /**
     * 构造函数
     * @param fragment 要操作的开关Fragment
     */
    SwitchTagDelayedRunner(DeviceDetailSwitchwithTagFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 执行延迟操作
     */
    @Override
    public final void run() {
        DeviceDetailSwitchwithTagFragment.showGuide(fragment);
    }
}
