package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

/**
 * Cancel action for the learning tip: clears isHandled first, so a later success reply is not saved,
 * then sends the cancel command.
 */
final class FanRemoterStudyCancelListener implements ActionCallback {
   final FanRemoterResponseHandler handler;

   FanRemoterStudyCancelListener(FanRemoterResponseHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onConfirm() {
      this.handler.fragment.isHandled = false;
      DeviceHelper.sendCancelLearnCommand(this.handler.fragment.mActivity, this.handler.fragment.transmitter);
   }
}
