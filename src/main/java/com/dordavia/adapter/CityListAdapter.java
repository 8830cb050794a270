/*
 * Shows a flat list of cities, with each row inflating item_city and showing the city's Value.
 * setCities swaps in a caller's list and refreshes without sorting. Calling notifyDataSetChanged
 * on this adapter first derives two pinyin sort letters per city from the first two characters of
 * its name, then sorts the list in place with CityCodeComparator.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.CityCodeModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CityCodeComparator;
import com.dordavia.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CityListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private PinyinHelper pinyinHelper;
	private CityCodeComparator pinyinComparator;
	/**
	 * Starts as an empty list, so getCount is 0 before setCities is called.
	 */
	public List cities = new ArrayList();
	public List sortedCities;
	public Context context;

	public CityListAdapter( Context context )
	{
		this.context = context;
		inflater = LayoutInflater.from( this.context );
		pinyinHelper = PinyinHelper.getInstance();
		pinyinComparator = new CityCodeComparator();
	}

	public void setCities( List cities )
	{
		this.cities = cities;
		// Calls the BaseAdapter method directly, so the list is shown in the order supplied until
		// notifyDataSetChanged is called on this adapter.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return cities.size();
	}

	@Override
	public Object getItem( int pos )
	{
		return cities.get( pos );
	}

	@Override
	public long getItemId( int pos )
	{
		return pos;
	}

	@Override
	public View getView( int pos, View convertView, ViewGroup parent )
	{
		// 创建或重用内容View
		CityListHolder holder = null;
		// The name view is found once per inflated row and reused later through the view tag.
		if ( convertView == null )
		{
			convertView = inflater.inflate( R.layout.item_city, null );
			holder = new CityListHolder();
			holder.nameView = (TextView) convertView.findViewById( R.id.city );
			convertView.setTag( holder );
		}
		else
		{
			holder = (CityListHolder) convertView.getTag();
		}

		// A position beyond the list leaves the recycled row's text unchanged.
		if ( pos < cities.size() )
		{
			CityCodeModel item = (CityCodeModel) cities.get( pos );
			holder.nameView.setText( item.Value );
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged()
	{
		if ( cities == null )
		{
			return;
		}

		if ( cities != null )
		{
			for ( Object objItem : this.cities )
			{
				CityCodeModel city = (CityCodeModel) objItem;
				// Each city name needs at least two characters, or subSequence(1, 2) throws.
				String pinyinShort1 = pinyinHelper.getPinyin( city.Value.subSequence( 0, 1 ).toString() );
				String pinyinShort2 = pinyinHelper.getPinyin( city.Value.subSequence( 1, 2 ).toString() );

				String sortString1 = pinyinShort1.trim();
				String sortString2 = pinyinShort2.trim();

				if ( !AppUtils.isEmpty( sortString1 ) )
				{
					if ( sortString1.length() > 0 )
					{
						// For pinyin "bei" this stores "B". A first char outside A to Z stores
						// "#", and empty pinyin leaves SortLetters1 as it was.
						String sortLetters = sortString1.substring( 0, 1 ).toUpperCase( Locale.getDefault() );
						if ( sortLetters.matches( "[A-Z]" ) )
						{
							city.SortLetters1 = sortLetters;
						}
						else
						{
							city.SortLetters1 = "#";
						}
					}
				}
				if ( !AppUtils.isEmpty( sortString2 ) )
				{
					if ( sortString2.length() > 0 )
					{
						String sortLetters = sortString2.substring( 0, 1 ).toUpperCase( Locale.getDefault() );
						if ( sortLetters.matches( "[A-Z]" ) )
						{
							city.SortLetters2 = sortLetters;
						}
						else
						{
							city.SortLetters2 = "#";
						}
					}
				}
			}
			Collections.sort( cities, pinyinComparator );
		}
		super.notifyDataSetChanged();
	}
}
