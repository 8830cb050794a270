/*
 * On a click, dismisses the floating popup it was created with before handing the clicked view to
 * shareSelectedRecord on the share record fragment.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.FloatPopup;

final class ShareRecordClickListener implements View.OnClickListener {
   final FloatPopup dialog;
   final DeviceDetailDoorLockShareRecordFragment fragment;

   ShareRecordClickListener(DeviceDetailDoorLockShareRecordFragment fragment, FloatPopup popup) {
      this.fragment = fragment;
      this.dialog = popup;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      DeviceDetailDoorLockShareRecordFragment.shareSelectedRecord(this.fragment, view);
   }
}
