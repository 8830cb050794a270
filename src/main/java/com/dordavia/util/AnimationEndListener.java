/*
 * Animation listener tied to one view and its AnimationHelper: when the animation ends it sets the
 * view to GONE, then calls clear on the helper's endListener if that is non-null; start and repeat
 * events do nothing.
 */
package com.dordavia.util;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final AnimationHelper owner;
    private View view;

    public AnimationEndListener(AnimationHelper helper, View view) {
        this.owner = helper;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
        if (owner.endListener != null) {
            owner.endListener.clear();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
