package com.dordavia.adapter;

import android.widget.TextView;

/**
 * Row tag for GateControlAdapter; the byte constructor just forwards to the private one.
 */
final class GateControlHolder {
	TextView name;
	TextView sn;
	TextView status;
	final GateControlAdapter adapter;
	
	private GateControlHolder(GateControlAdapter gateControlAdapter) {
		adapter = gateControlAdapter;
	}

	GateControlHolder(GateControlAdapter gateControlAdapter, byte unused) {
		this(gateControlAdapter);
	}
}
