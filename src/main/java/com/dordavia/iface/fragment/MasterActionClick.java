package com.dordavia.iface.fragment;

import android.view.View;

final class MasterActionClick implements View.OnClickListener {
    final MasterInfoFragment fragment;

    MasterActionClick(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // All handling is in MasterInfoFragment.openConfig; the clicked view is not passed on.
        MasterInfoFragment.openConfig(fragment);
    }
}
