/*
 * Steps a guide overlay through its images on each click, using fragment.retryCount as the step
 * counter. A count of 0 shows image 02, 1 shows image 03, and any other value hides the view and
 * resets the count to 0, so three clicks make one full cycle.
 */
package com.dordavia.iface.fragment;

import android.view.View;
import android.widget.ImageView;

import com.dordavia.iface.R;

final class GuideImageClick implements View.OnClickListener {
    final MainDeviceFragment fragment;
    final ImageView imageView;

    GuideImageClick(MainDeviceFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.retryCount == 0) {
            imageView.setBackgroundResource(R.drawable.image_mainguide02);
            fragment.retryCount++;
        } else if (fragment.retryCount == 1) {
            imageView.setBackgroundResource(R.drawable.image_mainguide03);
            fragment.retryCount++;
        } else {
            imageView.setVisibility(View.GONE);
            fragment.retryCount = 0;
        }
    }
}
