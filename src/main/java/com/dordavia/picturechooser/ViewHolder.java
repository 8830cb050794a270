/*
 * Caches a folder row's icon and label views to skip repeated lookups.
 */
package com.dordavia.picturechooser;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView text;
}
