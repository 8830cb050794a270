/*
 * Shows slave devices as icon, name and type rows from item_slave_device, built the same way as
 * SlaverDeviceAdapter but caching views in SlaverListHolder. The caller fills the public slaves
 * list, and every getView call rebinds the icon resource id, name and type string from the
 * SlaverModel at that position. The constructor also builds an image loader with a default-icon
 * display option and reads the master device from DevicePrefs.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public final class SlaverListAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * The caller fills this list directly and must call notifyDataSetChanged afterwards; getCount
	 * and getView index it, so it must not be null.
	 */
	public List<SlaverModel> slaves = new ArrayList<SlaverModel>();
	private MasterModel master;

	public SlaverListAdapter( Context context )
	{
		this.context = context;
		this.imageLoader = ImageLoaderUtils.buildImageLoaderConfig( this.context ); // 配置加载图片的相关信息
		this.displayOptions = ImageLoaderUtils.createDisplayOptions( 0, new int[] { R.drawable.icon_scene_main_default } );

		this.master = DevicePrefs.getMasterDevice( this.context );

		inflater = LayoutInflater.from( this.context );
	}

	@Override
	public int getCount()
	{
		return this.slaves.size();
	}

	@Override
	public Object getItem( int pos )
	{
		return this.slaves.get( pos );
	}

	@Override
	public long getItemId( int pos )
	{
		return pos;
	}

	@Override
	public View getView( int pos, View view, ViewGroup parent )
	{
		SlaverListHolder holder = null;
		if ( view == null )
		{
			// Passing parent with attachToRoot false lets the row take the parent's layout params
			// without being added to it.
			view = inflater.inflate( R.layout.item_slave_device, parent, false );
			holder = new SlaverListHolder();
			holder.nameView = (TextView) view.findViewById( R.id.slave_name );
			holder.typeView = (TextView) view.findViewById( R.id.slave_type );
			holder.iconView = (ImageView) view.findViewById( R.id.slave_icon );
			holder.iconView.setScaleType( ImageView.ScaleType.CENTER_CROP );
			// Type visibility is set only when a row is created, so recycled rows keep it.
			holder.typeView.setVisibility( View.VISIBLE );
			view.setTag( holder );
		}
		else
		{
			holder = (SlaverListHolder) view.getTag();
		}

		// getIcon must return a drawable resource id, which is looked up again on every bind.
		holder.iconView.setImageDrawable( context.getResources().getDrawable( slaves.get( pos ).getIcon() ) );

		holder.nameView.setText( slaves.get( pos ).name );

		holder.typeView.setText( slaves.get( pos ).getTypeStr() );

		return view;
	}
}
