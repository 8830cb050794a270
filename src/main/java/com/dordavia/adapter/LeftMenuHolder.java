/*
 * Caches a LeftMenuAdapter row's title and icon views and keeps the adapter that created it.
 */
package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row tag for LeftMenuAdapter.
 */
final class LeftMenuHolder {
	TextView title;
	ImageView icon;
	final LeftMenuAdapter adapter;
	
	LeftMenuHolder(LeftMenuAdapter leftMenuAdapter) {
		adapter = leftMenuAdapter;
	}
}
