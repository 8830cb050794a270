/*
 * Rewinds the finished media to its start on completion. It does not call start, so playback
 * resumes only if other code restarts it.
 */
package com.dordavia.iface.fragment;

import android.media.MediaPlayer;

final class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {

    final WaitingMarterFragment fragment;

    LoopPlaybackListener(WaitingMarterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
