/*
 * Holds one label view and the ItemListAdapter passed in at construction.
 */
package com.dordavia.adapter;

import android.widget.TextView;

final class ListItemHolder {
	
	final ItemListAdapter adapter;
	
	ListItemHolder(ItemListAdapter owner) {
		adapter = owner;
	}
	
	TextView label;
	
}
