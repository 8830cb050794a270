/*
 * Keeps the search icon and the city filter in step with the search box after each edit.
 */
package com.dordavia.iface.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.dordavia.iface.R;

final class LocationCitySearchWatcher implements
		TextWatcher {
	final LocationCityActivity activity;
	LocationCitySearchWatcher(LocationCityActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void afterTextChanged(Editable e) {
		// Empty text shows the search icon and any other text the delete icon; then the whole
		// text, possibly empty, is passed to filterCities.
		if(e.length()==0){
			activity.searchIcon.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.search));
		}else{
			activity.searchIcon.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.icon_del_normal));
		}
		activity.filterCities(e.toString());
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
