/*
 * Gives one page of a source adapter: index on page pageIndex maps to source position pageIndex *
 * pageSize + index. Every page except the last holds pageSize items, and the last page holds the
 * remainder. Item, id and view requests pass straight through to the source with the shifted
 * position.
 */
package com.dordavia.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class PagedAdapter extends BaseAdapter
{
	final GridViewPager pager;
	int pageIndex;
	int pageSize;
	BaseAdapter source;

	public PagedAdapter(GridViewPager gridviewpager,int page, int psize, BaseAdapter adapter)
	{
		super();
		pager = gridviewpager;
		pageIndex = page;
		pageSize = psize;
		source = adapter;

	}

	public int getCount()
	{
		// When the item count divides evenly, every page reports a full pageSize.
		if (source.getCount() % pageSize == 0)
			return pageSize;
		// Example: 10 items with pageSize 4 give counts 4, 4 and 2 for pages 0, 1 and 2, because
		// 10 / 4 = 2 full pages and 10 % 4 = 2 items remain.
		if (pageIndex < source.getCount() / pageSize)
			return pageSize;
		else
			return source.getCount() % pageSize;
	}

	public Object getItem(int index)
	{
		return source.getItem(pageIndex * pageSize + index);
	}

	public long getItemId(int index)
	{
		return source.getItemId(pageIndex * pageSize + index);
	}

	public View getView(int index, View view, ViewGroup viewgroup)
	{
		return source.getView(pageIndex * pageSize + index, view, viewgroup);
	}
}
