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
        // INVISIBLE keeps the layout space. Tag "0" makes the next toggle show help.
        v.setVisibility(View.INVISIBLE);
        this.fragment.animImage.setVisibility(View.VISIBLE);
        this.tipView.setTag("0");
    }
}
