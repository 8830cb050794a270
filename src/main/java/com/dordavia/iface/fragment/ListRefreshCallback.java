/*
 * Confirm action that restarts the personal page's download to reload its list data.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class ListRefreshCallback implements ActionCallback {

	final PersonalMainFragment fragment;

	ListRefreshCallback(PersonalMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	// 重新更新列表数据
	public final void onConfirm() {
		fragment.startDownload();
	}
}
