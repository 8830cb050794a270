package com.dordavia.iface.fragment;

import android.view.View;

final class TipVisibilityClickListener implements View.OnClickListener {
    final ConfigConnectTipFragment fragment;
    final View tipView;

    TipVisibilityClickListener(ConfigConnectTipFragment fragment, View tipView) {
        this.fragment = fragment;
        this.tipView = tipView;
    }

    @Override
    public final void onClick(View v) {
        // 4 is INVISIBLE, so layout space is kept. Tag "0" makes the next toggle show help.
        v.setVisibility(4);
        this.fragment.animImage.setVisibility(0);
        this.tipView.setTag("0");
    }
}
