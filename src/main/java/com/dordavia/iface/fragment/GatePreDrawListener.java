package com.dordavia.iface.fragment;

import android.view.ViewTreeObserver;

/**
 * Before every draw, runs the fragment's two load steps until its loaded flag is set.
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
