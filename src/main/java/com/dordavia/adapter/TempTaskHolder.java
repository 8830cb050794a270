package com.dordavia.adapter;

import android.widget.TextView;

/**
 * Row tag for TempTaskAdapter; the byte constructor only forwards to the private one.
 */
final class TempTaskHolder {
	TextView onTimeText;
	TextView offTimeText;
	final TempTaskAdapter adapter;
	
	private TempTaskHolder(TempTaskAdapter tempTaskAdapter){
		adapter = tempTaskAdapter;
	}

	TempTaskHolder(TempTaskAdapter tempTaskAdapter, byte unused) {
		this(tempTaskAdapter);
	}
}
