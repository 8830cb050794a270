package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DeviceHolder {

	TextView name;
	TextView type;
	ImageView icon;

	private DeviceHolder(DeviceExpandableAdapter owner) {
		this.adapter = owner;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	DeviceHolder(DeviceExpandableAdapter DeviceExpandableAdapter, byte ignored) {
		this(DeviceExpandableAdapter);
	}

	final DeviceExpandableAdapter adapter;
}
