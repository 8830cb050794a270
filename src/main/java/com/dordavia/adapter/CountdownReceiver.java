/*
 * Receives countdown broadcasts for the scene that runs next, and once the count reaches zero
 * starts sending that scene's command.
 */
package com.dordavia.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.util.AppConstants;

final class CountdownReceiver extends BroadcastReceiver {
	CountdownReceiver(SceneExeListAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing RemainSeconds extra yields -1 and is ignored, as is any broadcast arriving
		// while no scene is current.
		int delaySeconds = intent.getIntExtra("RemainSeconds", -1);
		if (delaySeconds != -1 && this.owner.currentScene != null
				&& this.owner.currentIndex != -1) {
			// Remaining time is stored in milliseconds, e.g. 3 seconds becomes 3000, before the
			// list is refreshed.
			this.owner.currentScene.Interval = delaySeconds * 1000;
			new StringBuilder("第").append(this.owner.currentIndex).append("个，")
					.append(this.owner.currentScene.name).append(" 剩余：")
					.append((double) this.owner.currentScene.Interval / 1000.0D).append("秒");
			// At zero the current scene becomes pending and is marked active before the send,
			// since ExecuteRunnable reads pendingScene and ReplyHandler only settles active items.
			if (delaySeconds == 0) {
				this.owner.pendingScene = this.owner.currentScene;
				this.owner.pendingIndex = this.owner.currentIndex;
				this.owner.pendingScene.exeStatus = AppConstants.modeActive;
				this.owner.notifyDataSetChanged();
				new Thread(new ExecuteRunnable(this)).start();
			} else {
				this.owner.notifyDataSetChanged();
			}
		}
	}

	final SceneExeListAdapter owner;
}
