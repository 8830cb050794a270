/*
 * Caches the name, serial number and status text views of a GateControlAdapter row, plus the
 * adapter that created it.
 */
package com.dordavia.adapter;

import android.widget.TextView;

/**
 * Row tag for GateControlAdapter.
 */
final class GateControlHolder {
	TextView name;
	TextView sn;
	TextView status;
	final GateControlAdapter adapter;
	
	GateControlHolder(GateControlAdapter gateControlAdapter) {
		adapter = gateControlAdapter;
	}
}
