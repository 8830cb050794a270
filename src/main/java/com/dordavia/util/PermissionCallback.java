/*
 * SuccessListener that copies a non-empty reply tipTitle into the stored face permission flag, so
 * isFacePermissionEnabled later reports true only when that value is exactly "1".
 */
package com.dordavia.util;

import android.content.Context;

final class PermissionCallback implements SuccessListener {
    final Context context;

    PermissionCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onSucceeded(String method, ErrorTip result) {
        if ((this.context != null) && (!AppUtils.isEmpty(result.tipTitle))) {
            new StringBuilder("CheckPermissio 成功更新：data =")
                    .append(result.tipTitle);
            DevicePrefs.setFacePermissionFlag(this.context, result.tipTitle);
        }
    }
}
