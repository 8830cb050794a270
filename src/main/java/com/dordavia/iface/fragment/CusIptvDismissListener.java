/*
 * Clears the IPTV fragment's pending long-click state whenever its dialog is dismissed, so neither
 * way out of the dialog leaves it set.
 */
package com.dordavia.iface.fragment;

import android.content.DialogInterface;

// 点击/取消都会调用到，所以在这里刷新一下界面
final class CusIptvDismissListener implements DialogInterface.OnDismissListener {
    final DeviceDetailCusIPTVRemoterFragment fragment;

    CusIptvDismissListener(DeviceDetailCusIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DeviceDetailCusIPTVRemoterFragment.clearLongClickPending(this.fragment);
    }
}
