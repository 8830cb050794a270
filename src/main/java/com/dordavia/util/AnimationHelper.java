/*
 * Plays view animations that use a decelerating interpolator plus a duration and a start delay in
 * milliseconds. The static methods either reveal a view and animate it in (fadeIn) or shift it
 * sideways instantly (slideByX). The instance methods fadeOut and slideOutUp attach an
 * AnimationEndListener built from this helper and the target view. The helper's endListener field
 * is therefore reachable from that listener.
 */
package com.dordavia.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public final class AnimationHelper {
    public final int optionFirst = 1;
    public final int optionSecond = 2;
    public final int optionNone = -1;
    public final int optionZero = 0;
    public final int optionOne = 1;
    public final int optionTwo = 2;
    public final int optionThree = 3;
    public final int optionFour = 4;
    public final int optionFive = 5;
    public final int optionSix = 6;
    public final int optionSeven = 7;
    /**
     * Null unless PopupMenus stores a ContentClearer here; each helper instance carries its own.
     */
    ViewCleaner endListener;

    public static void slideByX(View view, float xOffset) {
        // Start and end X are both xOffset times the view's own width, with a duration of 0, so
        // the view jumps at once; e.g. 0.5 shifts it right by half its width.
        TranslateAnimation move = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, xOffset,
                Animation.RELATIVE_TO_SELF, xOffset,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        move.setDuration(0L);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(move);
        // Fill-after keeps the shifted position once the zero-length animation ends; without it
        // the view would snap back.
        set.setFillAfter(true);
        view.startAnimation(set);
    }

    public static void fadeIn(View view, long duration, long delay) {
        playAnimation(view, new AlphaAnimation(0f, 1f), duration, delay);
    }

    static void playAnimation(View view, Animation anim, long duration, long delay) {
        applyAnimationParams(anim, duration, delay);
        // Made visible before starting, so a GONE or INVISIBLE view appears for its entrance
        // animation.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }

    private static void applyAnimationParams(Animation anim, long duration, long delay) {
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.setStartOffset(delay);
    }

    private void animateWithListener(View view, Animation anim, long duration, long delay) {
        applyAnimationParams(anim, duration, delay);
        // A fresh listener for each animation, holding this helper and the animated view.
        anim.setAnimationListener(new AnimationEndListener(this, view));
        view.startAnimation(anim);
    }

    public final void slideOutUp(View target, long duration) {
        // Moves the view up by half its own height while fading it to transparent, with no start
        // delay.
        TranslateAnimation anim1 = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.50f);
        AlphaAnimation anim2 = new AlphaAnimation(1f, 0f);
        AnimationSet combo = new AnimationSet(false);
        combo.addAnimation(anim1);
        combo.addAnimation(anim2);
        animateWithListener(target, combo, duration, 0L);
    }

    public final void fadeOut(View target, long duration, long delay) {
        animateWithListener(target, new AlphaAnimation(1f, 0f), duration, delay);
    }
}
