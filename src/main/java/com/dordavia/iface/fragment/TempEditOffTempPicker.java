/*
 * Applies an off temperature chosen in a picker dialog, refusing one equal to the current on
 * temperature. Values are compared as strings: with onTemp "26", picking 26 only shows a toast and
 * keeps the dialog open, while picking 24 sets offTemp to "24", closes the dialog and refreshes
 * the views.
 */
package com.dordavia.iface.fragment;

import android.app.Dialog;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DialogSelectCallback;

/**
 * 关闭温度选择回调
 */
final class TempEditOffTempPicker implements DialogSelectCallback {
    TempEditOffTempPicker(DeviceDetailRemoterTempEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int temp, Dialog dialog) {
        if (!AppUtils.isEmpty(fragment.tempModel.onTemp)
                && fragment.tempModel.onTemp.equals(String.valueOf(temp))) {
            AppUtils.showToast(fragment.mActivity, R.string.string_tempCanNotTheSame);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }

            fragment.tempModel.offTemp = String.valueOf(temp);
            fragment.refreshViews();
        }
    }

    final DeviceDetailRemoterTempEditFragment fragment;
}
