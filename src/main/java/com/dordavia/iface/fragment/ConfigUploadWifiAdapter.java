/*
 * List adapter that shows each SSID string of the upload fragment as a row inflated from
 * item_wifi. It reads the list passed in directly, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.dordavia.iface.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;

import java.util.ArrayList;

final class ConfigUploadWifiAdapter extends BaseAdapter {
	final ConfigUploadFragment owner;

	/**
	 * The empty default means a null array gives a count of 0 rather than failing.
	 */
	private ArrayList wifiList = new ArrayList();

	public ConfigUploadWifiAdapter(final ConfigUploadFragment fragment, final ArrayList array) {
		super();
		owner = fragment;
		if (array != null) {
			wifiList = array;
		}
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(final int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell rows apart; use the position instead.
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled row is reused; otherwise a new one is inflated without a parent.
		final View view = (convertView != null) ? convertView : this.owner.inflater.inflate(R.layout.item_wifi, null);
		final String ssid = (String) wifiList.get(position);
		final TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(ssid);
		// The colour is reset to white on each bind, so a row recycled after the item click turned
		// it green shows white again.
		name.setTextColor(owner.mActivity.getResources().getColor(R.color.white));
		return view;
	}
}
