/*
 * On touch release, picks the share record named by the view's tag and sends a "ShareLockEnable"
 * request that enables or disables that record's key. The request goes through a new
 * HttpRequestHelper that shows a progress message.
 */
package com.dordavia.iface.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.dordavia.common.RequestBuilder;
import com.dordavia.iface.model.DoorlockShareRecordModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.HttpRequestHelper;

import org.json.JSONObject;

final class ShareRecordTouchListener implements View.OnTouchListener {
   final DeviceDetailDoorLockShareRecordFragment fragment;

   ShareRecordTouchListener(DeviceDetailDoorLockShareRecordFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch(event.getAction()) {
      case 0:
         event.getX();
         break;
      case 1:
         // Only a release whose x is more than 20 from the view's left edge does anything. For
         // example, a release at x = 15 sends nothing.
         if(Math.abs(event.getX() - 0.0F) > 20.0F) {
            DeviceDetailDoorLockShareRecordFragment shareFragment = this.fragment;
            try {
               // The tag must hold the record's index as text. For example, a tag of "3" selects
               // adapter.items.get(3).
               shareFragment.selectedRecord = (DoorlockShareRecordModel)shareFragment.adapter.items.get(Integer.parseInt(view.getTag().toString()));
            } catch (Exception e) {
               // an unusable tag keeps the previous selection
            }
            if(shareFragment.selectedRecord != null) {
               // toggle the share key: a disabled key (state 0) gets enabled
               boolean enable = shareFragment.selectedRecord.KeyState == 0 ? true : shareFragment.selectedRecord.KeyState == 1 ? false : false;
               shareFragment.pendingRecord = shareFragment.selectedRecord; // flipped when the reply comes
               // A new HttpRequestHelper is built for every toggle, with the fragment passed for both
               // trailing parameters.
               shareFragment.requestHelper = new HttpRequestHelper(shareFragment.mActivity, shareFragment.requestQueue, shareFragment, shareFragment);
               shareFragment.requestHelper.setProgressOptions("请稍后...", true);
               // The request body carries the target state and the record's ID, and the user token
               // comes from AppUtils.
               JSONObject params = RequestBuilder.buildEnableRequest(enable, shareFragment.selectedRecord.ID);
               shareFragment.requestHelper.request("ShareLockEnable", AppUtils.getUserToken(shareFragment.mActivity), params);
            }
         }
         break;
      default:
         break;
      }

      // Returning false leaves the touch unconsumed, so the view still handles it, including
      // clicks.
      return false;
   }
}
