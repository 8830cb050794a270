/*
 * Handles the reply to the version check made from the Welcome screen, and only while the activity
 * has a context, the splash delay since lastRequestTime has not run out, and the tip is enabled
 * with a non-empty body. That body is JSON: its "App" entry becomes the activity's versionInfo and
 * its "Hardware" entry is saved to device prefs. When the installed version code is lower, the
 * splash is marked finished and a confirm-or-cancel dialog hands the choice to
 * UpdateConfirmListener or UpdateCancelListener.
 */
package com.dordavia.common;

import com.dordavia.iface.R;
import com.dordavia.iface.model.UpdateVersionModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP版本更新时接收响应数据
 */
final class AppUpdateResponseListener implements SuccessListener {

    final Welcome activity;

    AppUpdateResponseListener(Welcome activity) {

        this.activity = activity;
    }

    @Override
    public final void onSucceeded(String str, ErrorTip tip) {
        if (activity.context == null)
            return;

        // Late replies are dropped: with a splashDelay of 3000 and a reply arriving 3500 after
        // lastRequestTime, the difference exceeds the delay and nothing happens.
        if ((AppUtils.getCurrentTime() - activity.lastRequestTime) > activity.splashDelay)
            return;

        if (!tip.enabled || AppUtils.isEmpty(tip.tipTitle))
            return;

        JSONObject items = null;

        try {
            items = new JSONObject(tip.tipTitle);
            activity.versionInfo = UpdateVersionModel.getModel(items
                    .getString("App"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String hardware = null;

        try {
            if (items != null)
                hardware = items.getString("Hardware");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called even when the key is missing or parsing failed, in which case hardware is null.
        DevicePrefs.saveHardwareInfo(activity.context, hardware);

        if (activity.versionInfo == null)
            return;

        int value = AppUtils.getVersionCode(activity.context);
        activity.versionInfo.Info = activity.versionInfo.Info.replace("#", "\n");
        // Installed code 12 against VerCode 12 stops here; only a strictly larger VerCode shows
        // the dialog.
        if (value >= activity.versionInfo.VerCode)
            return;

        // Setting splashFinished keeps DatabaseInitTask from entering the app by itself while the
        // dialog is open.
        activity.splashFinished = true;

        MessageDialog.showEnterOrCancel(
                activity.context,
                activity.context.getResources().getString(R.string.string_currentvesion_V)
                        + AppUtils.getVersionName(activity.context)
                        + "\n"
                        + activity.context.getResources().getString(R.string.string_newvesion_V)
                        + activity.versionInfo.VerName + "\n" + activity.versionInfo.Info,
                new UpdateConfirmListener(this), new UpdateCancelListener(this));
    }
}
