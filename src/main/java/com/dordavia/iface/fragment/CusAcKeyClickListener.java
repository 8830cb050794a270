/*
 * Sends the learned code behind one of the four custom keys on the custom air-conditioner page.
 * The key's view id picks a slot from 0 to 3. The slot's code and display state come from the JSON
 * in remoteModel.DeviceContent, which uses the same key layout that CusAcMessageHandler builds.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * key 列表
 */
final class CusAcKeyClickListener implements View.OnClickListener {
    final DeviceDetailCusACRemoterFragment fragment;

    CusAcKeyClickListener(DeviceDetailCusACRemoterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View vw) {
        int selectIndex = 0;
        if (this.fragment.mActivity == null || AppUtils.isQuickClick(300)) {
            return;
        }
        AppUtils.hideKeyboard(this.fragment.mActivity);
        if (this.fragment.remoteModel == null) {
            return;
        }
        String keyCode = null;
        try {
            JSONObject json = new JSONObject(this.fragment.remoteModel.DeviceContent);
            // Each view maps to key CustumN and slot N-1. An id outside the four leaves slot 0 and
            // a null code, so slot 0's state is still applied and the blank-code toast follows. A
            // missing key makes getString throw, which ends in the same toast.
            switch (vw.getId()) {
                case R.id.view_cModel_01:
                    keyCode = json.getString("Custum1");
                    break;
                case R.id.view_cModel_02:
                    selectIndex = 1;
                    keyCode = json.getString("Custum2");
                    break;
                case R.id.view_cModel_03:
                    selectIndex = 2;
                    keyCode = json.getString("Custum3");
                    break;
                case R.id.view_cModel_04:
                    selectIndex = 3;
                    keyCode = json.getString("Custum4");
                    break;
            }
            // States are split on ◆ in the same slot order the message handler writes them. A
            // State with fewer slots, such as the empty one an upgrade stores, shows none.
            String[] states = json.getString("State").split("◆");
            // For example, State a◆b◆c◆d and view_cModel_03 give slot 2 and state c. String.split
            // drops trailing empty parts, so a◆◆◆ yields one element and slots 1 to 3 apply
            // nothing.
            if (selectIndex < states.length) {
                DeviceDetailCusACRemoterFragment.applySlotState(this.fragment, states[selectIndex]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showToast(this.fragment.mActivity, R.string.string_themodenotStudyData);
            return;
        }
        if (AppUtils.isBlank(keyCode)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_themodenotStudyData);
            return;
        }
        DeviceDetailCusACRemoterFragment.sendCustomCode(this.fragment, keyCode);
    }
}
