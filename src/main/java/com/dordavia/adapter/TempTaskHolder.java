/*
 * Caches the on and off text views of a TempTaskAdapter row and keeps the adapter that created it.
 */
package com.dordavia.adapter;

import android.widget.TextView;

/**
 * Row tag for TempTaskAdapter.
 */
final class TempTaskHolder {
	TextView onTimeText;
	TextView offTimeText;
	final TempTaskAdapter adapter;
	
	TempTaskHolder(TempTaskAdapter tempTaskAdapter){
		adapter = tempTaskAdapter;
	}
}
