/*
 * Parcelable creator that rebuilds a GridViewPager.SavedState from a parcel and allocates typed
 * SavedState arrays.
 */
package com.dordavia.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
    implements Parcelable.Creator
{

	public final Object createFromParcel(Parcel parcel)
	{
		return new GridViewPager.SavedState(parcel);
	}

	public final Object[] newArray(int i)
	{
		return new GridViewPager.SavedState[i];
	}
}
