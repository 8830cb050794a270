/*
 * Dismiss callback that finishes the owning dialog activity once the dialog reports that it has
 * been dismissed.
 */
package com.dordavia.iface.activity;

import com.dordavia.util.DismissCallback;

/**
 * 对话框销毁监听器
 */
final class DialogFinishListener implements DismissCallback {
	final DialogActivity activity;

	DialogFinishListener(DialogActivity context) {
		activity = context;
	}

	@Override
	public final void onDismissed() {
		activity.finish();
	}

}
