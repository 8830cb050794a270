/*
 * When playback finishes, only rewinds the player to the start; it does not start playing again.
 */
package com.dordavia.iface.fragment;

import android.media.MediaPlayer;

final class GateMediaLoopListener implements MediaPlayer.OnCompletionListener {
   final DeviceDetailGateFragment fragment;

   GateMediaLoopListener(DeviceDetailGateFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCompletion(MediaPlayer mediaPlayer) {
      mediaPlayer.seekTo(0);
   }
}
