/*
 * Handles a tap on an SSID row: it highlights the row, copies the SSID into the SSID field, closes
 * the dropdown and moves focus to the password field.
 */
package com.dordavia.iface.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dordavia.iface.R;

final class ConfigUploadWifiItemClickListener implements AdapterView.OnItemClickListener {
	final ConfigUploadFragment owner;

	ConfigUploadWifiItemClickListener(
			final ConfigUploadFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View itemView, final int position, final long id) {
		((TextView) itemView).setTextColor(this.owner.mActivity.getResources().getColor(
				R.color.statusbargreen));// 变色显示
		final String ssid = (String) parent.getItemAtPosition(position);
		this.owner.ssidEdit.setText(ssid);
		// 还原显示
		this.owner.ssidEdit.setTag("0");// 标记
		this.owner.ssidList.setVisibility(View.INVISIBLE);
		this.owner.ssidEdit.clearFocus();// 去掉焦点
		// passwordEdit获取焦点
		this.owner.passwordEdit.requestFocus();
	}
}
