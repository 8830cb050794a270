/*
 * Processes device replies for the custom air-conditioner page, posted by CusAcResponseHandler.
 * After the length, sender and host-status checks, the first byte selects the action. A learned
 * code is merged into the fragment's deviceContent JSON under the slot being learned, together
 * with the four slot states. That JSON is held only in the fragment here and is not stored.
 * CusAcStudyCancelCallback is attached to the learning tip and clears studyStarted, so later
 * replies are ignored.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class CusAcMessageHandler implements Handler.Callback {
    final DeviceDetailCusACRemoterFragment fragment;

    CusAcMessageHandler(DeviceDetailCusACRemoterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean handleMessage(Message msg) {
        LoadingDialog.dismissAll();
        LoadingDialog.dismissAll();
        if (this.fragment.mActivity == null) return false;

        byte[] data = (byte[]) msg.obj;
        // Seven bytes give the 14 hex characters that the address substring needs.
        if (data.length < 7) return false;
        String remoteControllerMac = ByteUtils.bytesToHex(data).substring(2, 14);
        if (!remoteControllerMac.equalsIgnoreCase("FFFFFFFFFFFF")
                && !this.fragment.masterModel.mac.equalsIgnoreCase(remoteControllerMac)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_mismatching);
            return false;
        }
        if (!MasterModel.isMasterOnline(this.fragment.mActivity, data)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_not_online);
            return false;
        }
        switch (data[0]) {
            case -16:
                // 复位成功
                AppUtils.showWarning(this.fragment.mActivity, R.string.string_ifaceHostReset);
                break;
            case -24:
                // 学习返回
                if (data.length < 9) {
                    break;
                }
                if (data.length > 1024) {
                    MessageDialog.showMessageTip(this.fragment.mActivity, R.string.string_studyTip,
                            this.fragment.mActivity.getResources().getString(R.string.string_cus_result_too_long));
                    break;
                }
                if (!this.fragment.studyStarted) {
                    // 没有发送学习码
                    break;
                }
                JSONObject contentJson;
                // The study is marked finished and the success tip is shown before the
                // master-device check, so both happen even when the content is not updated. The
                // tip numbers slots from 1, so selectedSlot 0 reads as mode 1.
                DeviceDetailCusACRemoterFragment.markStudyFinished(this.fragment);
                // 提示设置成功
                MessageDialog.showMessageTip(this.fragment.mActivity, R.string.string_studySucceed,
                        this.fragment.mActivity.getResources().getString(R.string.string_mode) + (this.fragment.selectedSlot + 1)
                                + this.fragment.mActivity.getResources().getString(R.string.string_studySucceed_next));
                // 收到回码后更新设备内容
                if (DevicePrefs.getMasterDevice(this.fragment.mActivity) == null) {
                    break;
                }
                boolean writeSuccess = false;
                try {
                    // Starts from the content learned so far on this page, else the stored content,
                    // or builds empty Custum1 to Custum4 and State keys when there is none.
                    String content = this.fragment.deviceContent.equals("") ? this.fragment.remoteModel.DeviceContent : this.fragment.deviceContent;
                    if (content != null
                            && !content.equals("")) {
                        contentJson = new JSONObject(content);
                    } else {
                        contentJson = new JSONObject();
                        contentJson.put("Custum1", "");
                        contentJson.put("Custum2", "");
                        contentJson.put("Custum3", "");
                        contentJson.put("Custum4", "");
                        contentJson.put("State", "");
                    }
                    // State is rebuilt from all four slot fields every time, in the order
                    // CusAcKeyClickListener splits it. This overwrites whatever the loaded JSON
                    // held.
                    contentJson.put("State", (this.fragment.slotState1
                            + "◆" + this.fragment.slotState2
                            + "◆" + this.fragment.slotState3
                            + "◆" + this.fragment.slotState4));
                    // The key name is one-based, so selectedSlot 2 writes Custum3. The value drops
                    // the first 14 and last 4 hex characters, so a 12-byte reply of 24 characters
                    // stores characters 14 to 19.
                    contentJson.put("Custum" + (this.fragment.selectedSlot + 1),
                            ByteUtils.bytesToHex(data).substring(14, ByteUtils.bytesToHex(data).length() - 4));
                    // deviceContent is replaced only after both puts succeed. Stored JSON that
                    // fails to parse throws before this line, which leaves deviceContent unchanged
                    // and shows the write error.
                    this.fragment.deviceContent = contentJson.toString();
                    writeSuccess = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!writeSuccess) {
                    AppUtils.showError(this.fragment.mActivity,
                            this.fragment.mActivity.getResources().getString(R.string.string_write_file_err));
                }
                break;
            case -40:
                // 已经发送学习指令，且主机返回进入学习指令成功
                MessageDialog.showAnimatedTip(this.fragment.mActivity, R.string.string_studing, R.string.string_waitingstudyReturn, R.string.string_studycancel, new CusAcStudyCancelCallback(this));
                break;
        }
        return false;
    }
}
