/*
 * A confirm callback for the timer list that places a UserLoginFragment on top of
 * R.id.main_content through the fragment's manager. It uses a back-stack transaction that animates
 * only when popped.
 */
package com.dordavia.iface.fragment;

import android.support.v4.app.FragmentTransaction;

import com.dordavia.iface.R;
import com.dordavia.util.ActionCallback;

/**
 * TimerLoginRedirectCallback - 定时器登录重定向回调
 * 
 * 功能说明：
 * - 处理未登录用户的登录跳转
 * - 导航到UserLoginFragment进行用户登录
 * 
 * 属性：
 * - fragment: DeviceDetailSocketTimeViewFragment - 父Fragment引用，用于获取Fragment管理器和启动登录界面
 */
final class TimerLoginRedirectCallback implements ActionCallback {
    final DeviceDetailSocketTimeViewFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketTimeViewFragment实例
     */
    TimerLoginRedirectCallback(DeviceDetailSocketTimeViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 执行登录重定向
     * 实现ActionCallback接口的onConfirm()方法
     */
    @Override
    public final void onConfirm() {
        // 开始Fragment事务
        FragmentTransaction fragmentTransaction = fragment.manager.beginTransaction();
        // 设置切换动画
        fragmentTransaction.setCustomAnimations(0, 0, R.anim.in_from_left, R.anim.out_to_right);
        // With this entry, Back pops the login fragment and plays in_from_left and out_to_right.
        // Because add is used, the timer list stays underneath.
        fragmentTransaction.addToBackStack(null);
        // 打开用户登录Fragment
        fragmentTransaction.add(R.id.main_content, new UserLoginFragment());
        // 提交事务
        fragmentTransaction.commit();
    }
}
