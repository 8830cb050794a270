/*
 * Holds a row's two time TextViews, onTimeView and offTimeView.
 */
package com.dordavia.adapter;

import android.widget.TextView;

final class RemoterTempTaskHolder
{
	TextView onTimeView;
	TextView offTimeView;
}
