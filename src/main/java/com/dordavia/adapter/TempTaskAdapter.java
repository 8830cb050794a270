/*
 * Shows SocketTempModel entries as item_temp_task rows, each with an on line and an off line.
 * Temperatures are stored as strings. getView tries to parse both to ints, compares them, and
 * writes either a fixed message containing the raw temperature or a placeholder when the string is
 * empty. Both lines turn green when the model is enabled and gray otherwise.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.SocketTempModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class TempTaskAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List items = new ArrayList();
	public TempTaskAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		TempTaskHolder holder = null;
		if (convertView == null) {
			// A null parent means the row root's layout_* attributes are dropped.
			convertView = this.inflater.inflate(R.layout.item_temp_task, null);
			holder = new TempTaskHolder(this);
			holder.onTimeText = ((TextView) convertView.findViewById(R.id.ontime));
			holder.offTimeText = ((TextView) convertView
					.findViewById(R.id.offtime));
			convertView.setTag(holder);
		} else {
			holder = (TempTaskHolder) convertView.getTag();
		}
		SocketTempModel tempModel = (SocketTempModel) this.items.get(position);
		// Kept when parsing fails; a null, empty or non-numeric string leaves -10000 because the
		// catch takes any exception.
		int onTemp = -10000;
		try {
			onTemp = Integer.parseInt(tempModel.onTemp);
		} catch (Exception e) {
			// not a number: keep the default
		}
		int offTemp = -10000;
		try {
			offTemp = Integer.parseInt(tempModel.offTemp);
		} catch (Exception e) {
			// not a number: keep the default
		}
		// Compares the parsed values: for example, onTemp "30" and offTemp "" give 30 > -10000.
		// Each line's text still comes from the raw string, so a non-numeric but non-empty value
		// is shown as is.
		if (onTemp > offTemp) {
			holder.onTimeText
					.setText(AppUtils.isEmpty(tempModel.onTemp) ? "无"
							: new StringBuilder("当室内温度为").append(tempModel.onTemp).append("℃时执行")
									.toString());
			holder.offTimeText.setText(AppUtils.isEmpty(tempModel.offTemp) ? "无"
					: new StringBuilder("当室内温度为").append(tempModel.offTemp)
							.append("℃时执行").toString());
		} else {
			holder.onTimeText
					.setText(AppUtils.isEmpty(tempModel.onTemp) ? "无"
							: new StringBuilder("当室内温度为").append(tempModel.onTemp).append("℃时执行")
									.toString());
			holder.offTimeText.setText(AppUtils.isEmpty(tempModel.offTemp) ? "无"
					: new StringBuilder("当室内温度为").append(tempModel.offTemp)
							.append("℃时执行").toString());
		}
		// Both lines use the same isEnable() test, so they always share a color.
		holder.onTimeText.setTextColor(this.context.getResources().getColor(
				tempModel.isEnable() ? R.color.green : R.color.gray));
		holder.offTimeText.setTextColor(this.context.getResources().getColor(
				tempModel.isEnable() ? R.color.green : R.color.gray));
		return convertView;
	}
}
