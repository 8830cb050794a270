/*
 * Caches a scene row's name and picture views in the row tag.
 */
package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SceneHolder {
	TextView name;
	ImageView icon;

	SceneHolder(SceneAdapter owner) {
		this.adapter = owner;
	}

	final SceneAdapter adapter;
}
