/*
 * A ViewPager that splits the items of a BaseAdapter into pages of columnCount by rowCount cells.
 * Each page is a GridPageView fed by a PagedAdapter. updatePages rebuilds the pages list whenever
 * the adapter is set, refresh is called, or onMeasure changes the grid size. It then installs a
 * fresh GridPageAdapter that serves those page views. Selection is expressed as an item position:
 * it maps to the page holding that item, and it is deferred in pendingSelection until an adapter
 * and grid size exist.
 */
package com.dordavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager
{

	/**
	 * Page views in order; GridPageAdapter reads this list directly.
	 */
	List pages = null;
	int rowCount = 0;
	int columnCount = 0;
	/**
	 * When positive, onMeasure derives columnCount from the measured width; rowHeight does the
	 * same for rowCount.
	 */
	private float columnWidth = 0L;
	private float rowHeight = 0L;
	float horizontalSpacing = 0L;
	float verticalSpacing = 0L;

	private BaseAdapter adapter;

	private View emptyView = null;

	/**
	 * Horizontal padding is kept here instead of in the view's own padding; setPadding enforces
	 * this.
	 */
	int paddingLeft = 0;
	int paddingRight = 0;

	/**
	 * A position requested before paging was possible, applied by the next updatePages; -1 means
	 * none.
	 */
	private int pendingSelection = -1;

	public GridViewPager(Context context)
	{
		this(context, null);
	}

	public GridViewPager(Context context, AttributeSet attrs)
	{
		// Without attributes, both counts stay 0 until onMeasure defaults them to 4 and 3, which
		// triggers updatePages.
		super(context, attrs);
		if (attrs != null)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GridViewPager);
			columnCount = a.getInt(3, -1);
			rowCount = a.getInt(4, -1);
			horizontalSpacing = a.getDimension(7, 0);
			verticalSpacing = a.getDimension(8, 0);
			columnWidth = a.getDimension(5, -1);
			rowHeight = a.getDimension(6, -1);
			int p = a.getDimensionPixelSize(0, 0);
			setPadding(p, p, p, p);
			paddingLeft = a.getDimensionPixelSize(1, 0);
			// These read after the uniform padding, so they override its left and right values.
			paddingRight = a.getDimensionPixelSize(2, 0);

			if ((columnCount <= 0) && (columnWidth <= 0))
			{
				columnCount = 2;
			}
			if ((rowCount <= 0) && (rowHeight <= 0))
			{
				rowCount = 3;
			}
			a.recycle();
		}
		pages = new ArrayList();
	}

	private void updatePages()
	{
		int selection = getCurrentItem();
		int pageSize = columnCount * rowCount;
		if ((pageSize <= 0) || (adapter == null))
		{
			return;
		}
		if (adapter.getCount() == 0)
		{
			// Removing the list from itself empties it.
			pages.removeAll(pages);
			if (emptyView != null)
			{
				emptyView.setVisibility(View.VISIBLE);
			}
		} else if (emptyView != null)
		{
			emptyView.setVisibility(View.GONE);
		}
		// pageCount ends as the index of the last page. With pageSize 6: 13 items give 2 (three
		// pages), 12 items give 1, and 0 items give -1 (no pages).
		int pageCount = adapter.getCount() / pageSize;
		if (adapter.getCount() % pageSize == 0)
		{
			pageCount--;
		}
		int oldcount = pages.size() - 1;

		PagedAdapter adp = null;
		// Existing pages get new adapters, missing ones are created, and extra ones go. Trimming
		// from 4 pages to 2 removes index 2 twice.
		for (int i = 0; i <= Math.max(oldcount, pageCount); i++)
		{
			if ((i <= oldcount) && (i <= pageCount))
			{
				GridPageView page = (GridPageView) pages.get(i);
				adp = new PagedAdapter(this, i, pageSize, adapter);
				page.setAdapter(adp);
				pages.set(i, page);
			} else if ((i > oldcount) && (i <= pageCount))
			{
				GridPageView page = new GridPageView(this);
				adp = new PagedAdapter(this, i, pageSize, adapter);
				page.setAdapter(adp);
				pages.add(page);
			} else if ((i > pageCount) && (i <= oldcount))
			{
				pages.remove(pageCount + 1);
			}
		}

		if (adp != null)
		{
			adp.notifyDataSetChanged();
		}

		// A new pager adapter makes ViewPager rebuild from the current pages list.
		super.setAdapter(new GridPageAdapter());
		if (pendingSelection >= 0)
		{
			setSelection(pendingSelection);
		} else
		{
			// Otherwise it returns to the page shown before the rebuild.
			setCurrentItem(selection);
		}
	}

	public final void refresh()
	{
		updatePages();
	}

	public int getPageCount()
	{
		return pages.size();
	}

	public int getPageSize()
	{
		return columnCount * rowCount;
	}

	/**
	 * Returns the first item position on the current page; page 2 with 12 cells gives 24.
	 */
	public int getSelection()
	{
		int pageSize = getPageSize();
		int page = getCurrentItem();
		int rt = page * pageSize;
		return rt;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int oldcolumns = columnCount;
		int oldrows = rowCount;

		if (columnWidth > 0)
		{
			// Floored cells per line: width 1080, spacing 10, padding 20 each side and column
			// width 200 give (1080+10-40)/210 = 5.
			columnCount = ((int) Math
					.floor((MeasureSpec.getSize(widthMeasureSpec)
							+ horizontalSpacing - paddingLeft - paddingRight)
							/ (columnWidth + horizontalSpacing)));
		} else if (columnCount <= 0)
		{
			columnCount = 4;
		}

		if (rowHeight > 0)
		{
			rowCount = ((int) Math.floor((MeasureSpec
					.getSize(heightMeasureSpec) + verticalSpacing)
					/ (rowHeight + verticalSpacing)));
		} else if (rowCount <= 0)
		{
			rowCount = 3;
		}

		// Pages are rebuilt only when the grid shape changed, not on every measure pass.
		if ((oldrows != rowCount) || (oldcolumns != columnCount))
		{
			updatePages();
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		if (!(state instanceof GridViewPager.SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}

		GridViewPager.SavedState ss = (GridViewPager.SavedState) state;
		// The base state is restored before setSelection so the pager is ready to move.
		super.onRestoreInstanceState(ss.getSuperState());

		setSelection(ss.selection);

		new StringBuilder().append("setSelection: ").append(ss.selection);
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		GridViewPager.SavedState ss = new GridViewPager.SavedState(superState);

		// Saves the first item on the current page, not the page index, so it survives a different
		// grid size.
		ss.selection = getSelection();

		return ss;
	}

	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
		updatePages();
	}

	public void setEmptyView(TextView view)
	{
		emptyView = view;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
		paddingLeft = left;
		paddingRight = right;
		// Zero horizontal padding goes to the ViewPager, so pages span its full width.
		super.setPadding(0, top, 0, bottom);
	}

	public void setSelection(int position)
	{
		int pageSize = getPageSize();
		if ((adapter != null) && (pageSize > 0))
		{
			pendingSelection = -1;
			// Integer division maps an item to its page: item 13 with 6 cells lands on page 2,
			// without animation.
			setCurrentItem(position / pageSize, false);
		} else
		{
			pendingSelection = position;
		}
	}

	/**
	 * The save state of the grid view pager.
	 */
	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		int selection;

		SavedState(Parcel parcel)
		{
			super(parcel);
			// Must read in the same order writeToParcel writes: super state first, then selection.
			selection = parcel.readInt();
		}

		SavedState(Parcelable parcelable)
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

	/**
	 * The adapter used for the top level view pager.
	 */
	class GridPageAdapter extends PagerAdapter
	{
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			return pages != null ? pages.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView((View) pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The page view itself is the key, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void startUpdate(View container)
		{
		}
	}
}
