/*
 * Static state and a toast hint for a press-again-to-exit flow; the three click timestamps and the
 * 1500 ms interval are public fields that callers read and update.
 */
package com.dordavia.util;

import android.content.Context;
import android.widget.Toast;

import com.dordavia.iface.R;

public final class AppExitHelper {
    public static long currentBackClickTime;
    public static long lastBackClickTime;
    public static long previousBackClickTime;
    public static int backPressIntervalMs = 1500;

    /**
     * The toast text embeds the app_name string resource.
     */
    public static void showExitHint(Context context) {
        Toast.makeText(context, "再按一次退出“" + context.getString(R.string.app_name) + "”", Toast.LENGTH_SHORT).show();
    }

    public static void toStringIfNotNull(Object object) {
        if (object != null) object.toString();
    }
}
