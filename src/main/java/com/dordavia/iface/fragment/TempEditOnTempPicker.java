/*
 * Applies an on temperature chosen in a picker dialog, refusing one equal to the current off
 * temperature. Values are compared as strings: with offTemp "18", picking 18 only shows a toast
 * and keeps the dialog open, while picking 26 sets onTemp to "26", closes the dialog and refreshes
 * the views.
 */
package com.dordavia.iface.fragment;

import android.app.Dialog;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DialogSelectCallback;

/**
 * 开启温度选择回调
 */
final class TempEditOnTempPicker implements DialogSelectCallback {
    TempEditOnTempPicker(DeviceDetailRemoterTempEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int temp, Dialog dialog) {
        if (!AppUtils.isEmpty(fragment.tempModel.offTemp)
                && fragment.tempModel.offTemp.equals(String.valueOf(temp))) {
            AppUtils.showToast(fragment.mActivity, R.string.string_tempCanNotTheSame);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }

            fragment.tempModel.onTemp = String.valueOf(temp);
            fragment.refreshViews();
        }
    }

    final DeviceDetailRemoterTempEditFragment fragment;
}
