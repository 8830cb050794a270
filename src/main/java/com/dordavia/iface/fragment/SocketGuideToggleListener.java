/*
 * Steps the plug guide through two stages using the fragment's pending flag: the first click swaps
 * in the second guide picture and sets pending, and the next click hides the image and clears it.
 */
package com.dordavia.iface.fragment;

import android.view.View;
import android.widget.ImageView;

import com.dordavia.iface.R;

/**
 * 点击“引导帮助”事件处理
 */
final class SocketGuideToggleListener implements View.OnClickListener {
    SocketGuideToggleListener(DeviceDetailSocketFragment fragment, ImageView guideImageView) {
        this.fragment = fragment;
        this.imageView = guideImageView;
    }

    @Override
    public final void onClick(View v) {
        if (!fragment.pending) {
            imageView.setBackgroundResource(R.drawable.image_plugguide02);
            fragment.pending = true;
        } else {
            imageView.setVisibility(View.GONE);
            fragment.pending = false;
        }
    }

    final DeviceDetailSocketFragment fragment;
    final ImageView imageView;
}
