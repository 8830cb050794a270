/*
 * Toggles the SSID dropdown on each click, keeping its state in the clicked view's tag. "0" means
 * hidden and "1" means shown, and any other tag hides the list. Showing it moves focus away from
 * the SSID field; hiding it sends focus and the keyboard to the password field.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;
import com.dordavia.view.OnViewClickListener;

/** 显示隐藏下拉列表监听 */
final class ConfigUploadDropdownToggleListener implements OnViewClickListener {

	final ConfigUploadFragment owner;

	ConfigUploadDropdownToggleListener(final ConfigUploadFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onViewClick(final View view) {
		// The view must carry a tag: a null tag makes toString throw.
		final String flag = view.getTag().toString();
		if (flag.equals("0")) {// 显示列表
			view.setTag("1");// 标记
			// The adapter is refreshed before the list becomes visible, so the list shows the
			// adapter's current entries.
			this.owner.ssidAdapter.notifyDataSetChanged();
			this.owner.ssidList.setVisibility(View.VISIBLE);
			AppUtils.hideSoftInput(this.owner.ssidEdit);
			this.owner.ssidEdit.clearFocus();// 去掉焦点
		} else {// 隐藏列表
			view.setTag("0");// 标记
			this.owner.ssidList.setVisibility(View.INVISIBLE);
			// Closing the list hands input straight to the password field.
			AppUtils.showSoftInput(this.owner.passwordEdit);
			this.owner.passwordEdit.requestFocus();
		}
	}
}
