/*
 * Caches the city-name TextView of a child row so it is looked up once.
 */
package com.dordavia.adapter;

import android.widget.TextView;

final class CityExpandHolder
{
	public TextView nameView;
}
