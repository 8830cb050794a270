/*
 * When the beep sound ends, this rewinds the player to the start and has the fragment release it.
 */
package com.dordavia.common;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final QRCodeFragment fragment;

	PlaybackCompletionListener(QRCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
		fragment.releaseBeepPlayer();
	}
}
