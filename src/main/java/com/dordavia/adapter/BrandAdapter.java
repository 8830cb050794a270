/*
 * Lists the brands of one device category, read from IrCodeDao, as single TextView rows showing
 * the Chinese name with the English name in parentheses. Calling notifyDataSetChanged on this
 * adapter first derives two sort letters per brand from the pinyin of the first two characters of
 * its name, then sorts the list in place. setBrands swaps in a list and refreshes without that
 * step, so it shows the list in the order given.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.database.IrCodeDao;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.BrandsComparator;
import com.dordavia.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class BrandAdapter extends BaseAdapter
{
	private Context context;
	private PinyinHelper pinyinHelper;
	private BrandsComparator brandComparator;
	public List<_BrandsModel> brands = new ArrayList<_BrandsModel>();
	public List originalBrands;

	public BrandAdapter( Context context, int category )
	{
		this.context = context;
		pinyinHelper = PinyinHelper.getInstance();
		brandComparator = new BrandsComparator();
		this.brands = IrCodeDao.queryBrands( this.context, category );

		// Both fields point at the same list object, so the in-place sort in notifyDataSetChanged
		// also reorders originalBrands until setBrands replaces brands.
		this.originalBrands = this.brands;
	}

	public void setBrands( List brnds )
	{
		this.brands = brnds;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return brands.size();
	}

	@Override
	public Object getItem( int pos )
	{
		return brands.get( pos );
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
			// Rows are built in code rather than inflated, and the padding values are in pixels.
			view = new TextView( this.context );
			// The text is 19sp.
			view.setPadding( 20, 18, 18, 18 );
			( (TextView) view ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 19 );
		}
		else
		{
			view = convertView;
		}

		( (TextView) view ).setText( brands.get( pos ).brandname + "(" + brands.get( pos ).ebrandname + ")" );

		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		if ( brands == null )
		{
			return;
		}

		if ( brands != null )
		{
			for ( Object objItem : this.brands )
			{
				_BrandsModel city = (_BrandsModel) objItem;
				// Each brand name must have at least two characters, or subSequence(1, 2) throws.
				String pinyinShort1 = pinyinHelper.getPinyin( city.brandname.subSequence( 0, 1 ).toString() );
				String pinyinShort2 = pinyinHelper.getPinyin( city.brandname.subSequence( 1, 2 ).toString() );

				String sortString1 = pinyinShort1.trim();
				String sortString2 = pinyinShort2.trim();

				// If the trimmed pinyin is empty, the brand keeps whatever SortLetters1 it already
				// had. For example, pinyin "shen" gives "S", while a result starting with a digit
				// gives "#".
				if ( !AppUtils.isEmpty( sortString1 ) )
				{
					if ( sortString1.length() > 0 )
					{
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
			// Sorting happens before the super call so the list redraws in the new order.
			Collections.sort( this.brands, brandComparator );
		}

		super.notifyDataSetChanged();
	}
}
