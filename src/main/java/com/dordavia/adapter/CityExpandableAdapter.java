/*
 * Shows cities in an expandable list with exactly two groups, built in the constructor: group 0
 * for hot cities and group 1 for all cities. Group 0 starts with seven fixed entries unless
 * hotCityList already holds a non-empty list, while group 1's childmList is left for the caller to
 * fill. notifyDataSetChanged derives pinyin sort letters for both groups but sorts only group 1.
 * The SectionIndexer methods read only group 1, matching a section char against each city's
 * SortLetters1.
 */
package com.dordavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.CityCodeModel;
import com.dordavia.iface.model.CityGroudView;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CityCodeComparator;
import com.dordavia.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CityExpandableAdapter extends BaseExpandableListAdapter implements SectionIndexer
{
	private LayoutInflater inflater;
	private PinyinHelper pinyinHelper;
	private CityCodeComparator pinyinComparator;
	/**
	 * Index 0 is the hot-city group and index 1 the all-city group; notifyDataSetChanged and the
	 * section methods rely on both existing.
	 */
	public List<CityGroudView> groups = new ArrayList<CityGroudView>();
	public List cityList;
	/**
	 * When this list is non-empty before fillHotCities runs, it replaces the fixed defaults; after
	 * the defaults are built, it points at that same list.
	 */
	public List hotCityList;
	public Context context;

	public CityExpandableAdapter( Context context )
	{
		inflater = LayoutInflater.from( context );
		this.context = context;
		pinyinHelper = PinyinHelper.getInstance();
		pinyinComparator = new CityCodeComparator();

		List<CityGroudView> groupViews = new ArrayList<CityGroudView>();
		CityGroudView cgv = new CityGroudView();
		cgv.groupTitle = this.context.getResources().getString( R.string.string_hotCity );
		groupViews.add( cgv );

		cgv = new CityGroudView();
		cgv.groupTitle = this.context.getResources().getString( R.string.string_allCity );
		groupViews.add( cgv );

		this.groups = groupViews;

		// hotCityList is still null here, so this call always installs the fixed defaults.
		fillHotCities(); // 固定一些热门城市
	}

	/**
	 * 设置需要显示的热门城市
	 */
	public void fillHotCities()
	{

		// 如果热门城市列表不为空，则使用新的列表
		if ( null != hotCityList && hotCityList.size() > 0 )
		{
			// The caller's list object itself becomes group 0's children, so later changes to
			// hotCityList show in group 0.
			this.groups.get( 0 ).childmList = hotCityList;
			return;
		}

		CityGroudView hotCityGroup = this.groups.get( 0 );
		List<CityCodeModel> smallList = new ArrayList<CityCodeModel>();

		CityCodeModel cityCodeModel = new CityCodeModel();
		cityCodeModel.Value = ( "深圳市" );
		cityCodeModel.Code = 440300;
		smallList.add( cityCodeModel );

		cityCodeModel = new CityCodeModel();
		cityCodeModel.Value = ( "上海市" );
		cityCodeModel.Code = 310000;
		smallList.add( cityCodeModel );

		cityCodeModel = new CityCodeModel();
		cityCodeModel.Value = ( "北京市" );
		cityCodeModel.Code = 110000;
		smallList.add( cityCodeModel );

		cityCodeModel = new CityCodeModel();
		cityCodeModel.Value = ( "广州市" );
		cityCodeModel.Code = 440100;
		smallList.add( cityCodeModel );

		cityCodeModel = new CityCodeModel();
		cityCodeModel.Value = ( "杭州市" );
		cityCodeModel.Code = 330100;
		smallList.add( cityCodeModel );

		cityCodeModel = new CityCodeModel();
		cityCodeModel.Value = ( "厦门市" );
		cityCodeModel.Code = 350200;
		smallList.add( cityCodeModel );

		cityCodeModel = new CityCodeModel();
		cityCodeModel.Value = ( "成都市" );
		cityCodeModel.Code = 510100;
		smallList.add( cityCodeModel );

		hotCityGroup.childmList = smallList;

		// Keeping the built list means a second call takes the early branch and reuses it instead
		// of building a new one.
		hotCityList = this.groups.get( 0 ).childmList;
	}

	@Override
	public Object getChild( int groupPosition, int childPosition )
	{
		return this.groups.get( groupPosition ).childmList.get( childPosition );
	}

	@Override
	public long getChildId( int groupPosition, int childPosition )
	{
		return childPosition;
	}

	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	{
		// 创建或重用内容View
		CityExpandHolder holder = null;
		if ( convertView == null )
		{
			convertView = inflater.inflate( R.layout.item_city, null );
			holder = new CityExpandHolder();
			holder.nameView = (TextView) convertView.findViewById( R.id.city );
			convertView.setTag( holder );
		}
		else
		{
			holder = (CityExpandHolder) convertView.getTag();
		}
		// If the position is past the end of the list, the recycled row keeps its previous text.
		if ( childPosition < this.groups.get( groupPosition ).childmList.size() )
		{
			CityCodeModel item = (CityCodeModel) this.groups.get( groupPosition ).childmList.get( childPosition );
			holder.nameView.setText( item.Value );
		}
		return convertView;
	}

	@Override
	public int getChildrenCount( int groupPosition )
	{
		// A group whose childmList is still null, such as group 1 before it is filled, reports
		// zero children.
		return this.groups.get( groupPosition ).childmList == null ? 0 : this.groups.get( groupPosition ).childmList.size();
	}

	@Override
	public Object getGroup( int groupPosition )
	{
		return this.groups.get( groupPosition );
	}

	@Override
	public int getGroupCount()
	{
		return this.groups.size();
	}

	@Override
	public long getGroupId( int groupPosition )
	{
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
	{
		// Each call for group 0 or 1 inflates a new header layout; any other position gets back
		// the convertView that was passed in.
		if ( groupPosition == 0 )
		{
			convertView = inflater.inflate( R.layout.item_cityhot, null );
		}
		else if ( groupPosition == 1 )
		{
			convertView = inflater.inflate( R.layout.item_cityall, null );
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		return true;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public void notifyDataSetChanged()
	{
		if ( groups == null )
		{
			return;
		}

		// Hot cities get sort letters but are not sorted, so they keep their fixed display order.
		if ( groups.get( 0 ).childmList != null )
		{
			for ( Object objItem : this.groups.get( 0 ).childmList )
			{
				CityCodeModel city = (CityCodeModel) objItem;
				// City names must have at least two characters, or subSequence(1, 2) throws.
				String pinyinShort1 = pinyinHelper.getPinyin( city.Value.subSequence( 0, 1 ).toString() );
				String pinyinShort2 = pinyinHelper.getPinyin( city.Value.subSequence( 1, 2 ).toString() );

				String sortString1 = pinyinShort1.trim();
				String sortString2 = pinyinShort2.trim();

				// An empty trimmed pinyin leaves SortLetters1 unchanged. Otherwise its first
				// letter is uppercased and stored, or "#" is stored if that letter is not A to Z.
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
		}

		if ( groups.get( 1 ).childmList != null )
		{
			for ( Object objItem : this.groups.get( 1 ).childmList )
			{
				CityCodeModel city = (CityCodeModel) objItem;
				String pinyinShort1 = pinyinHelper.getPinyin( city.Value.subSequence( 0, 1 ).toString() );
				String pinyinShort2 = pinyinHelper.getPinyin( city.Value.subSequence( 1, 2 ).toString() );

				String sortString1 = pinyinShort1.trim();
				String sortString2 = pinyinShort2.trim();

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
			// Sorting in place reorders the caller's list object, which getPositionForSection and
			// getSectionForPosition then scan in that order.
			Collections.sort( this.groups.get( 1 ).childmList, pinyinComparator );
		}

		super.notifyDataSetChanged();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection( int section )
	{
		// Scans the all-city group from the front and returns the first child whose SortLetters1
		// starts with the section char; for section 'S' (83) it returns the index of the first
		// city tagged "S".
		for ( int i = 0; i < getChildrenCount( 1 ); i++ )
		{
			String sortStr = ( (CityCodeModel) this.groups.get( 1 ).childmList.get( i ) ).SortLetters1;
			if ( AppUtils.isEmpty( sortStr ) )
			{
				// The scan also stops with -1 as soon as it reaches a city with empty SortLetters1
				// before any match.
				return -1;
			}
			char firstChar = sortStr.toUpperCase().charAt( 0 );
			if ( firstChar == section )
			{
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition( int position )
	{
		// Returns the char code of the city's first sort letter, such as 'S' as 83, which
		// getPositionForSection accepts back as a section; empty letters map to '#'.
		String sortStr = ( (CityCodeModel) this.groups.get( 1 ).childmList.get( position ) ).SortLetters1;
		if ( AppUtils.isEmpty( sortStr ) )
		{
			return '#';
		}
		else
		{
			return sortStr.charAt( 0 );
		}
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}
}
