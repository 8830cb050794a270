/*
 * Holds four text views for one row, tied to its SceneExeListAdapter.
 */
package com.dordavia.adapter;

import android.widget.TextView;

final class TextHolder {
	TextHolder(SceneExeListAdapter adapter) {
		this.owner = adapter;
	}

	final SceneExeListAdapter owner;

	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView fourthText;
}
