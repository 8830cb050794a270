package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row tag for FamilyAdapter; the byte constructor only forwards to the private one.
 */
final class FamilyHolder {
	ImageView face;
	TextView name;
	final FamilyAdapter adapter;
	
	private FamilyHolder(FamilyAdapter familyAdapter) {
		adapter = familyAdapter;
	}

	FamilyHolder(FamilyAdapter familyAdapter, byte unused) {
		this(familyAdapter);
	}
}
