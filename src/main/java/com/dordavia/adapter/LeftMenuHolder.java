package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row tag for LeftMenuAdapter; the byte constructor only forwards to the private one.
 */
final class LeftMenuHolder {
	TextView title;
	ImageView icon;
	final LeftMenuAdapter adapter;
	
	private LeftMenuHolder(LeftMenuAdapter leftMenuAdapter) {
		adapter = leftMenuAdapter;
	}

	LeftMenuHolder(LeftMenuAdapter leftMenuAdapter, byte unused) {
		this(leftMenuAdapter);
	}
}
