/*
 * Caches a FamilyAdapter row's face image and name text views so recycled rows skip findViewById;
 * the owning adapter is kept in a final field.
 */
package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row tag for FamilyAdapter.
 */
final class FamilyHolder {
	ImageView face;
	TextView name;
	final FamilyAdapter adapter;
	
	FamilyHolder(FamilyAdapter familyAdapter) {
		adapter = familyAdapter;
	}
}
