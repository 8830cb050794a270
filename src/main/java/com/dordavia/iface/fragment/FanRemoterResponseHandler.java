/*
 * Handles the host's replies during the fan remoter's learning flow. Bytes 1 to 6 of a reply are
 * the host MAC. A reply from another host, or while the host is offline, only raises a toast. A
 * start reply shows a cancellable tip wired to FanRemoterStudyCancelListener. A success reply
 * writes the learned code to a text file, named after the fragment's models id.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.FileUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;

final class FanRemoterResponseHandler implements Handler.Callback {
   final DeviceDetailFANRemoterFragment fragment;

   FanRemoterResponseHandler(DeviceDetailFANRemoterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean handleMessage(Message message) {
      LoadingDialog.dismissAll();
      LoadingDialog.dismissAll();
      // With no activity attached, the reply is dropped before the byte array is read.
      if(this.fragment.mActivity == null) {
         return false;
      } else {
         byte[] buf = (byte[])((byte[])message.obj);
         // Seven bytes is the least the MAC slice below needs: hex characters 2 to 14 are bytes 1
         // through 6.
         if(buf.length < 7) {
            return false;
         }
         (new StringBuilder("返回指令：")).append(ByteUtils.bytesToHex(buf));
         String mac = ByteUtils.bytesToHex(buf).substring(2, 14);
         (new StringBuilder("DIY学习返回主机：")).append(mac).append("状态是：").append(ByteUtils.bytesToHex(buf).substring(0, 2));
         // An all-F MAC passes for any host. Any other MAC must equal the fragment's master MAC,
         // ignoring case.
         if(!mac.equalsIgnoreCase("FFFFFFFFFFFF") && !this.fragment.masterModel.mac.equalsIgnoreCase(mac)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_mismatching);
         } else if(!MasterModel.isMasterOnline(this.fragment.mActivity, buf)) {
            AppUtils.showToast(this.fragment.mActivity, R.string.string_iface_not_online);
         } else {
            // the first byte is the reply's status code
            switch(buf[0]) {
            case -40:
               MessageDialog.showAnimatedTip(this.fragment.mActivity, R.string.string_studing, R.string.string_waitingstudyReturn_tvPower_start, R.string.string_studycancel, new FanRemoterStudyCancelListener(this));
               break;
            case -24:
               // After a cancel, isHandled is false, so a late success reply is neither shown nor
               // saved.
               if(this.fragment.isHandled && buf.length >= 9) {
                  MessageDialog.showStudySucceedTip(this.fragment.mActivity, R.string.string_stbgetTVPower);
                  // The saved hex drops the first 7 bytes (14 characters) and the last 2 bytes (4
                  // characters). For example, a 12-byte reply keeps bytes 7 to 9 as 6 hex
                  // characters, and a 9-byte reply saves an empty string. The file name is
                  // customAcFilePrefix + "5" + models.id.
                  if(!FileUtils.writeTextFile(this.fragment.mActivity, AppConstants.customAcFilePrefix + "5" + this.fragment.models.id, ByteUtils.bytesToHex(buf).substring(14, ByteUtils.bytesToHex(buf).length() - 4))) {
                     String writeErr = this.fragment.mActivity.getResources().getString(R.string.string_write_file_err);
                     AppUtils.showErrorText(this.fragment.mActivity, this.fragment.mActivity.getResources().getString(R.string.string_write_file_err));
                  }
               }
               break;
            case -16:
               AppUtils.showNotice(this.fragment.mActivity, R.string.string_ifaceHostReset);
               break;
            default:
               break;
            }
         }

         // Returning false lets the Handler also run its own handleMessage for this message.
         return false;
      }
   }
}
