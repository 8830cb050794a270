/*
 * Caches the views of a ShareRecordAdapter row: number, name, enable switch, and the used line
 * with its label and time.
 */
package com.dordavia.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.view.SwitchButton;

final class ShareRecordHolder {
	TextView number;
	SwitchButton enableSwitch;
	LinearLayout usedLayout;
	TextView usedLabel;
	TextView usedTime;
	TextView name;
	
}
