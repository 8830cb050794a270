/*
 * Click listener that reports position change 11 with value -1 to the MainDeviceFragment listener.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class AbortCommandClick implements View.OnClickListener {
    final MainDeviceFragment fragment;

    AbortCommandClick(MainDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.mListener.onPositionChanged(11, -1);
    }
}
