/*
 * Drives the tip text of ConfigConnectWifiFragment as a message chain on timeoutHandler that posts
 * its own next step while running is true.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

/** UI消息处理监听 */
final class ConfigConnectWifiHandlerCallback implements Handler.Callback {
	final ConfigConnectWifiFragment owner;

	ConfigConnectWifiHandlerCallback(final ConfigConnectWifiFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final boolean handleMessage(final Message message) {
		// When running is false, nothing is shown or posted again, and that ends the chain.
		if (!this.owner.running) {
			return false;
		}
		// what 0 and 1 alternate the two tips. what 2 ends the chain and shows obj
		// for good.
		switch (message.what) {
			case 0:
				this.owner.tipText.setText(this.owner.tipTexts[0]);
				this.owner.messageWhat = 1;
				break;
			case 1:
				this.owner.tipText.setText(this.owner.tipTexts[1]);
				this.owner.messageWhat = 0;
				break;
			case 2:
				this.owner.running = false;
				this.owner.tipText.setText(message.obj.toString());
				this.owner.messageWhat = 2;
				break;
		}
		// Each message posts the next what 1000 ms later with the same obj. Example: 0 shows
		// tipTexts[0], 1 s later 1 shows tipTexts[1], then 0 again. After a 2, running is false,
		// so the 2 posted next stops at the guard. An unknown what posts messageWhat again
		// unchanged.
		final Message msg = this.owner.timeoutHandler.obtainMessage(this.owner.messageWhat);
		msg.obj = message.obj;
		this.owner.timeoutHandler.sendMessageDelayed(msg, 1000L);
		return true;
	}
}
