/*
 * Drives the gate password change on the main thread from the three message kinds
 * PwdSocketListener posts. A status message sends the change command, a failure ends the wait, and
 * a data message is checked as the gate's answer.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;

final class PwdResponseHandler implements Handler.Callback {
    final EditDeviceGatePWDFragment fragment;

    PwdResponseHandler(EditDeviceGatePWDFragment pwdFragment) {
        this.fragment = pwdFragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == EditDeviceGatePWDFragment.msgStatus) {
            LoadingDialog.showWithCallback(this.fragment.mActivity, false, true, null);
            this.fragment.sendChangePassword();
        } else if (message.what == EditDeviceGatePWDFragment.msgFailed) {
            LoadingDialog.dismissAll();
            // The failure toast only appears while canSubmit is set.
            if (this.fragment.canSubmit) {
                AppUtils.showToast(this.fragment.mActivity, R.string.string_connetFailed);
            }
            this.fragment.pauseOrResumeTask();
        } else if (message.what == EditDeviceGatePWDFragment.msgData) {
            byte[] data;
            // canSubmit is set here and cleared on every path below, so it only stays true while
            // this branch runs.
            this.fragment.canSubmit = true;
            LoadingDialog.dismissAll();
            try {
                data = (byte[])message.obj;
            } catch (Exception e) {
                this.fragment.canSubmit = false;
                data = null;
            }
            new StringBuilder("返回指令：").append(ByteUtils.bytesToHex(data));
            // A missing or rejected reply calls pauseOrResumeTask and returns false without saving
            // anything.
            if (!this.fragment.checkResponse(data)) {
                this.fragment.canSubmit = false;
            }
            if (!this.fragment.canSubmit) {
                this.fragment.pauseOrResumeTask();
                return this.fragment.canSubmit;
            }
            this.fragment.canSubmit = false;
            this.fragment.pauseOrResumeTask();
            // On success, the trimmed repeated new password is stored under the device serial.
            DevicePrefs.setDefaultPrefString(this.fragment.mActivity, this.fragment.deviceSn, this.fragment.newPswAgainEdit.getText().toString().trim());
            this.fragment.showSuccess();
        }
        return false;
    }
}
