package com.dordavia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SceneHolder {
	TextView name;
	ImageView icon;

	private SceneHolder(SceneAdapter owner) {
		this.adapter = owner;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	SceneHolder(SceneAdapter adapter, byte ignored) {
		this(adapter);
	}

	final SceneAdapter adapter;
}
