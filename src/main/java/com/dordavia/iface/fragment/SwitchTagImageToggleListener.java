/*
 * A two-step click handler for the guide image: the first click swaps in a second picture and the
 * second click hides the view. guideShown on the fragment records which step comes next.
 */
package com.dordavia.iface.fragment;

import android.view.View;
import android.widget.ImageView;

import com.dordavia.iface.R;

/**
 * 引导图片切换监听器
 * 第一次点击切换引导图片，第二次点击隐藏引导图片
 */
final class SwitchTagImageToggleListener implements View.OnClickListener {
    /**
     * 要操作的开关Fragment
     */
    final DeviceDetailSwitchwithTagFragment fragment;
    /**
     * 要切换背景的ImageView
     */
    final ImageView imageView;

    /**
     * 构造函数
     * @param fragment 要操作的开关Fragment
     * @param imageView 要切换背景的ImageView
     */
    SwitchTagImageToggleListener(DeviceDetailSwitchwithTagFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    /**
     * 点击事件处理
     * @param v 点击的视图
     */
    @Override
    public final void onClick(View v) {
        // After hiding, guideShown is false again, so a further click only changes the background
        // of the still-hidden view.
        if (!fragment.guideShown) {
            // 切换到下一张引导图片
            imageView.setBackgroundResource(R.drawable.image_minggui05);
            fragment.guideShown = true;
        } else {
            // 隐藏引导图片
            imageView.setVisibility(View.GONE);
            fragment.guideShown = false;
        }
    }
}
