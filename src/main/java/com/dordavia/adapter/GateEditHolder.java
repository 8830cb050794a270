package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row tag for GateEditAdapter; loadingAnim is looked up with the other views.
 */
final class GateEditHolder {
	TextView name;
	ImageView image;
	ImageView loadingAnim;
	final GateEditAdapter adapter;
	
	GateEditHolder(GateEditAdapter gateEditAdapter) {
		adapter = gateEditAdapter;
	}
}
