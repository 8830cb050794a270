/*
 * Runnable wrapper that shows the soft keyboard for the upload fragment's password field whenever
 * it is run.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.AppUtils;

final class ConfigUploadFocusRunnable implements Runnable {

	final ConfigUploadFragment owner;

	ConfigUploadFocusRunnable(final ConfigUploadFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void run() {
		AppUtils.showSoftInput(this.owner.passwordEdit);
	}
}
