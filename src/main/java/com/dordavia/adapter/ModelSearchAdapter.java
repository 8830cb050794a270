/*
 * Lists IR models, one per brand code passed in, as gray TextView rows showing each model's label
 * and search string joined by a space. The constructor queries IrCodeDao for each code in the
 * given category and builds that display text. setItems swaps in another list and refreshes.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.database.IrCodeDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model._ModelsModel;

import java.util.ArrayList;
import java.util.List;

public final class ModelSearchAdapter extends BaseAdapter
{
	private Context context;
	public List<_ModelsModel> items = new ArrayList<_ModelsModel>();
	public List originalItems;

	public ModelSearchAdapter( Context context, List<String> brands, int category )
	{
		this.context = context;
		for ( String brand : brands )
		{
			items.add( IrCodeDao.queryModelByCode( this.context, brand, category ) );
			// Every item gathered so far is relabeled on each outer pass, so after the last brand
			// each item holds its label, a space, then its search string.
			for ( _ModelsModel model : this.items )
			{
				model.m_lablemodelForsearch = model.m_label + " " + model.m_search_string;
			}
		}

		// Both fields hold the same list object until setItems replaces items.
		this.originalItems = this.items;
	}

	public void setItems( List itms )
	{
		this.items = itms;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem( int pos )
	{
		return items.get( pos );
	}

	@Override
	public long getItemId( int pos )
	{
		return pos;
	}

	@Override
	public View getView( int pos, View convertView, ViewGroup parent )
	{
		View view = null;
		if ( convertView == null )
		{
			view = new TextView( this.context );
			// Padding is in pixels. The text is 16sp.
			view.setPadding( 20, 18, 18, 18 );
			( (TextView) view ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
			( (TextView) view ).setTextColor( context.getResources().getColor( R.color.gray ) );
		}
		else
		{
			view = convertView;
		}

		( (TextView) view ).setText( items.get( pos ).m_lablemodelForsearch );

		return view;
	}
}
