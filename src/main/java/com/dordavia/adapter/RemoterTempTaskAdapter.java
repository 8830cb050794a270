/*
 * Feeds a list view from the public tasks list: getCount and getItem read the list directly, and
 * getView fills either a recycled row or a newly inflated one through a holder kept in the view's
 * tag. Other code changes tasks in place and must call notifyDataSetChanged itself, since nothing
 * here watches the list.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.RemoterTempModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per RemoterTempModel, showing its on rule and its off rule.
 */
public final class RemoterTempTaskAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * It is public and raw-typed, so other code fills it directly, and getCount and getItem read
	 * it on every call.
	 */
	public List tasks = new ArrayList();

	public RemoterTempTaskAdapter( Context context )
	{
		this.context = context;
		inflater = LayoutInflater.from( context );
	}

	@Override
	public int getCount()
	{
		return tasks.size();
	}

	@Override
	public Object getItem( int pos )
	{
		return tasks.get( pos );
	}

	@Override
	public long getItemId( int pos )
	{
		// The row position is also the id, so an id changes whenever tasks is reordered.
		return pos;
	}

	@Override
	public View getView( int pos, View convertView, ViewGroup parent )
	{
		RemoterTempTaskHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its two text
		// views are cached in a holder. A reused row gets that holder back through getTag, which
		// skips findViewById.
		if ( convertView == null )
		{
			// With a null parent, the root layout parameters of the row layout are not applied.
			convertView = inflater.inflate( R.layout.item_temp_task, null );
			holder = new RemoterTempTaskHolder();

			holder.onTimeView = (TextView) convertView.findViewById( R.id.ontime );
			holder.offTimeView = (TextView) convertView.findViewById( R.id.offtime );

			convertView.setTag( holder );
		}
		else
		{
			holder = (RemoterTempTaskHolder) convertView.getTag();
		}

		// tasks must hold only RemoterTempModel, or this cast throws.
		RemoterTempModel tp1 = (RemoterTempModel) tasks.get( pos );

		// Both temperature and mode are needed. For example, onTemp "26" shows insidetempexe +
		// "26℃" + __exe + the mode string.
		if ( !AppUtils.isEmpty( tp1.onTemp ) && !AppUtils.isEmpty( tp1.onModelstr ) )
		{
			holder.onTimeView.setText( context.getResources().getString( R.string.string_insidetempexe ) + tp1.onTemp + "℃" + context.getResources().getString( R.string.string__exe ) + tp1.onModelstr );
		}
		else
		{
			// If either the temperature or the mode is missing, this fixed placeholder text is
			// shown instead.
			holder.onTimeView.setText( "没有启用" );
		}

		if ( !AppUtils.isEmpty( tp1.offTemp ) && !AppUtils.isEmpty( tp1.offModelstr ) )
		{
			holder.offTimeView.setText( context.getResources().getString( R.string.string_insidetempexe ) + tp1.offTemp + "℃" + context.getResources().getString( R.string.string__exe ) + tp1.offModelstr );
		}
		else
		{
			holder.offTimeView.setText( "没有启用" );
		}

		// Both lines take their colour from tempenable alone, even a line showing "没有启用".
		holder.onTimeView.setTextColor( context.getResources().getColor( tp1.tempenable ? R.color.green : R.color.gray ) );
		holder.offTimeView.setTextColor( context.getResources().getColor( tp1.tempenable ? R.color.green : R.color.gray ) );

		return convertView;
	}
}
