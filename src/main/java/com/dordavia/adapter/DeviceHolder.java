/*
 * Caches a device row's name, type line and icon views so recycled rows skip lookups.
 */
package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DeviceHolder {

	TextView name;
	TextView type;
	ImageView icon;

	DeviceHolder(DeviceExpandableAdapter owner) {
		this.adapter = owner;
	}

	final DeviceExpandableAdapter adapter;
}
