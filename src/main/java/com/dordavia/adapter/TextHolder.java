package com.dordavia.adapter;

import android.widget.TextView;

final class TextHolder {
	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	TextHolder(SceneExeListAdapter adapter, byte ignored) {
		this(adapter);
	}

	private TextHolder(SceneExeListAdapter adapter) {
		this.owner = adapter;
	}

	final SceneExeListAdapter owner;

	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView fourthText;
}
