package com.dordavia.iface.fragment;

import android.view.ViewTreeObserver;

/**
 * Before the first draw, makes sure the fragment's handler exists and sets its loaded flag; the
 * gates themselves are laid out in onActivityCreated and connected in onResume.
 */
final class GatePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   final DeviceDetailGateFragment fragment;

   GatePreDrawListener(DeviceDetailGateFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreDraw() {
      if(!this.fragment.loaded) {
         this.fragment.ensureHandler();
         this.fragment.loaded = true;
      }

      // Returning true always lets the frame draw.
      return true;
   }
}
