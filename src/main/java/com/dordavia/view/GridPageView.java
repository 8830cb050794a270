/*
 * AdapterView that lays out its adapter's views as one grid page. The row count, column count and
 * spacing come from the owning GridViewPager, and so does the horizontal padding. setAdapter keeps
 * exactly one child per adapter item, and onMeasure sizes every child to an equal cell. onLayout
 * then places the children row by row, left to right. The framework calls onMeasure before
 * onLayout, and onLayout reads the cell size back from each child's layout params.
 */
package com.dordavia.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public final class GridPageView extends AdapterView
{
	final GridViewPager pager;
	private ListAdapter adapter;

	public GridPageView(GridViewPager gridViewPager)
	{
		super(gridViewPager.getContext());
		pager = gridViewPager;
	}

	public ListAdapter getAdapter()
	{
		return adapter;
	}

    /**
     * Horizontal padding comes from the pager, not from this view's own padding, and both
     * onMeasure and onLayout read it through these overrides.
     */
    public final int getPaddingLeft()
    {
        return pager.paddingLeft;
    }

    public final int getPaddingRight()
    {
        return pager.paddingRight;
    }

    /**
     * The first child, or null when there are no children.
     */
    public final View getSelectedView()
    {
        return getChildCount() <= 0 ? null : getChildAt(0);
    }
	
    protected final void onLayout(boolean changed, int l, int t, int w, int h)
    {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childCount = getChildCount();
        int pagesize = pager.rowCount * pager.columnCount;
        int left = 0;
        int top = paddingTop;
        // Children beyond rowCount * columnCount are still measured but are never laid out.
        for (int i = 0; i < childCount && i < pagesize; i++) 
        {
            View childView = getChildAt(i);
            int column = i % pager.columnCount;
            // Column 0 restarts x at the left padding, and y moves down only after the last column
            // of a row.
            if (column == 0) {
                left = paddingLeft;
            }
            LayoutParams layoutParams = childView.getLayoutParams();
            childView.layout(left, top, layoutParams.width + left,
            		layoutParams.height + top);
            // Example: 90 px cells with 8 px spacing and a left padding of 8 put the columns at x
            // = 8, 106, 204 and 302.
            left = (int) (left + (layoutParams.width + pager.horizontalSpacing));
            top = column == pager.columnCount - 1 ?
            		(int) (top + (layoutParams.height + pager.verticalSpacing)) : top;
        } 
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Example: a width of 400, 4 columns, 8 px spacing and 8 px padding on each side give (400
        // - 24 - 16) / 4 = 90 px per cell. The height formula leaves out padding, and integer
        // division drops any remainder.
        int cellWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) - pager.horizontalSpacing * (pager.columnCount - 1) - getPaddingLeft() - getPaddingRight()) / pager.columnCount;
        int cellHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) - pager.verticalSpacing * (pager.rowCount - 1)) / pager.rowCount;
        LayoutParams layoutParams = null;
        for(int index = 0; index < getChildCount(); index++)
        {
            View view = getChildAt(index);
            layoutParams = view.getLayoutParams();
            // These assignments overwrite the child's params so onLayout can take the cell size
            // from them.
            layoutParams.width = cellWidth;
            layoutParams.height = cellHeight;
            // Every child is measured at exactly the cell size.
            view.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), 
            		MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        		getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

	public void setAdapter(Adapter adapter2)
	{
		// Casts to ListAdapter, so any other Adapter type throws ClassCastException.
		setAdapter((ListAdapter)adapter2);
	}

	public void setAdapter(ListAdapter listAdapter)
	{
		adapter = listAdapter;
		int viewCount = getChildCount();
		int itemCount = adapter.getCount();
		// Existing children are passed to getView as the view to reuse, so the adapter can rebind
		// them in place. The view getView returns is not added here.
		for (int index = 0; index < viewCount && index < itemCount; index++)
		{
			adapter.getView(index, getChildAt(index), this);
		}
		
		for (int index2 = viewCount; index2 < itemCount; index2++)
		{
			android.view.View view1 = adapter.getView(index2, null, this);
			// The zero sizes are placeholders that onMeasure replaces. addViewInLayout skips the
			// layout request that addView would make.
			LayoutParams params = new LayoutParams(0, 0);
			addViewInLayout(view1, index2, params);
		}

		// Surplus children are removed from the end. Example: 5 children and 3 items remove 2
		// children starting at index 3.
		int index1 = viewCount - itemCount;
		if (index1 > 0)
		{
			removeViewsInLayout(itemCount, index1);
		}
	}

	public void setSelection(int index)
	{

	}

}
