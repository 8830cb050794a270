/*
 * Switches between the help image and the animation each time the tapped view is clicked. The
 * view's own tag stores which one is shown.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class TipTagClickListener implements View.OnClickListener {
    final ConfigConnectTipFragment fragment;

    TipTagClickListener(ConfigConnectTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Tag "0" shows help and sets "1" for the next tap. Any other tag shows the animation and
        // sets "0".
        if ("0".equals(v.getTag().toString())) {
            this.fragment.helpImage.setVisibility(View.VISIBLE);
            this.fragment.animImage.setVisibility(View.INVISIBLE);
            v.setTag("1");
            return;
        }
        this.fragment.helpImage.setVisibility(View.INVISIBLE);
        this.fragment.animImage.setVisibility(View.VISIBLE);
        v.setTag("0");
    }
}
