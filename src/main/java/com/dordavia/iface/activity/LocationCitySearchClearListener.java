/*
 * Empties the city search box when its clear control is tapped.
 */
package com.dordavia.iface.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dordavia.iface.R;

final class LocationCitySearchClearListener implements OnClickListener {
	final LocationCityActivity activity;
	LocationCitySearchClearListener(LocationCityActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		EditText searchContent = (EditText) activity.findViewById(R.id.search_content);
		// setText fires any TextWatcher on the field, so refiltering for the empty text happens
		// there, not here.
		searchContent.setText("");
	}
}
