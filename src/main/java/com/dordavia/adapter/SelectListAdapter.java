/*
 * Base adapter for selection lists in which every row inflates the same view_select_bialog_list
 * layout and subclasses supply the per-row work. initView runs only when a row is first inflated,
 * so one-time setup belongs there. bindView runs on every getView call, including for recycled
 * rows, so it must set all item-dependent state.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordavia.iface.R;

import java.util.List;

public abstract class SelectListAdapter extends BaseAdapter
{

	protected Context context;
	protected List items;
	protected LayoutInflater inflater;
	private int layoutId;

	public SelectListAdapter( Context context, List itemList )
	{
		this.context = context;
		this.items = itemList;
		inflater = LayoutInflater.from( context );
		this.layoutId = R.layout.view_select_bialog_list;
	}

	protected abstract void initView( View convertView );

	protected abstract void bindView( View convertView, Object item );

	@Override
	public Object getItem( int pos )
	{
		return this.items.get( pos );
	}

	@Override
	public long getItemId( int pos )
	{
		Object item = this.items.get( pos );

		return pos;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public View getView( int pos, View convertView, ViewGroup parent )
	{
		if ( convertView == null )
		{
			// With a null root, the layout's own root layout params are not applied from any
			// parent.
			convertView = inflater.inflate( this.layoutId, null, false );
			initView( convertView );
		}

		bindView( convertView, this.items.get( pos ) );

		return convertView;

	}
}
