/*
 * Confirm action for the update dialog that starts the download through
 * MainAboutFragment.startDownload on the held fragment.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class MainAboutUpdateDialogCallback implements ActionCallback {
	final MainAboutFragment fragment;
	
	MainAboutUpdateDialogCallback(MainAboutFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm() {
		MainAboutFragment.startDownload(fragment);
	}
}
