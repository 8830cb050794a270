/*
 * Caches a device row's icon, name and type views through the view tag.
 */
package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SlaverDeviceHolder
{
	ImageView iconView;
	TextView nameView;
	TextView typeView;
}
