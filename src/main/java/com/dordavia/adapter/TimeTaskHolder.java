/*
 * Caches the seven views of a TimeTaskAdapter row (on and off tips and times, status, repeat text
 * and icon) plus the owning adapter.
 */
package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TimeTaskHolder {
	TextView onTimeTip;
	TextView onTime;
	TextView offTimeTip;
	TextView offTime;
	TextView status;
	TextView repeat;
	ImageView icon;
	final TimeTaskAdapter adapter;
	
	TimeTaskHolder(TimeTaskAdapter timeTaskAdapter){
		adapter = timeTaskAdapter;
	}
}
