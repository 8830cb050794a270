package com.dordavia.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The save state of the grid view pager.
 */
class GridViewPager$SavedState extends View.BaseSavedState
{
	/**
	 * Parcelable needs this static CREATOR to rebuild the state.
	 */
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	int selection;

	private GridViewPager$SavedState(Parcel parcel)
	{
		super(parcel);
		// Read order must match writeToParcel: the superclass state first, then selection.
		selection = parcel.readInt();
	}

	GridViewPager$SavedState(Parcel parcel, byte unused)
	{
		this(parcel);
	}

	GridViewPager$SavedState(Parcelable parcelable)
	{
		super(parcelable);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(selection);
	}
}
