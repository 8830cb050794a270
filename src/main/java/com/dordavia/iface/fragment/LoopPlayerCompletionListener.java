/*
 * Completion listener that rewinds the finished player to position 0, so the next playback starts
 * from the beginning.
 */
package com.dordavia.iface.fragment;

import android.media.MediaPlayer;

/** 播放器循环监听 */
final class LoopPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final ConfigConnectWifiFragment owner;

	LoopPlayerCompletionListener(final ConfigConnectWifiFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onCompletion(final MediaPlayer player) {
		player.seekTo(0);
	}
}
