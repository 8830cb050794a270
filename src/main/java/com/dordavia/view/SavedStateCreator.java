package com.dordavia.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
    implements Parcelable.Creator
{

	public final Object createFromParcel(Parcel parcel)
	{
		// The byte argument only selects the package-visible constructor.
		return new GridViewPager.SavedState(parcel, (byte)0);
	}

	public final Object[] newArray(int i)
	{
		return new GridViewPager.SavedState[i];
	}
}
