/*
 * Shows SocketTimerModel entries as item_time_task rows with on and off times, a status, a repeat
 * description and a timer icon. The model's isEnable flag drives all colors, the status text and
 * the icon. isOnEnable and isOffEnable only decide whether a 00:00 time is replaced by a
 * placeholder. Times are ints in hhmm form that getView formats itself; the repeat text comes from
 * the model's parseWeek.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.SocketTimerModel;

import java.util.ArrayList;
import java.util.List;

public final class TimeTaskAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List items = new ArrayList();

	public TimeTaskAdapter(Context context) {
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
		TimeTaskHolder holder = null;
		if (convertView == null) {
			// A null parent means the row root's layout_* attributes are not applied.
			convertView = this.inflater.inflate(R.layout.item_time_task, null);
			holder = new TimeTaskHolder(this);
			holder.onTimeTip = ((TextView) convertView
					.findViewById(R.id.ontime_tip));
			holder.offTimeTip = ((TextView) convertView
					.findViewById(R.id.offtime_tip));
			holder.onTime = ((TextView) convertView.findViewById(R.id.ontime));
			holder.offTime = ((TextView) convertView.findViewById(R.id.offtime));
			holder.status = ((TextView) convertView.findViewById(R.id.status));
			holder.repeat = ((TextView) convertView.findViewById(R.id.repeat));
			holder.icon = ((ImageView) convertView.findViewById(R.id.TimeIcon));
			convertView.setTag(holder);
		} else {
			holder = (TimeTaskHolder) convertView.getTag();
		}
		SocketTimerModel timer = (SocketTimerModel) this.items
				.get(position);
		// When enabled, tips are black and values, status and repeat are green; when disabled,
		// every text view is gray.
		holder.onTimeTip
				.setTextColor(this.context
						.getResources()
						.getColor(
								timer.isEnable ? R.color.black
										: R.color.gray));
		holder.onTime.setTextColor(this.context.getResources().getColor(
				timer.isEnable ? R.color.green : R.color.gray));
		holder.offTimeTip
				.setTextColor(this.context
						.getResources()
						.getColor(
								timer.isEnable ? R.color.black
										: R.color.gray));
		holder.offTime.setTextColor(this.context.getResources().getColor(
				timer.isEnable ? R.color.green : R.color.gray));
		holder.status.setTextColor(this.context.getResources().getColor(
				timer.isEnable ? R.color.green : R.color.gray));
		holder.repeat
				.setTextColor(this.context
						.getResources()
						.getColor(
								timer.isEnable ? R.color.green
										: R.color.gray));
		if (timer.isEnable) {
			holder.icon.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.icon_timer_on));
		} else {
			holder.icon.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.icon_timer_off));
		}
		// onTime holds hours times 100 plus minutes, with %02d padding single digits. For example,
		// 730 splits into 7 and 30 and gives "07:30".
		String timeStr = String.format("%02d",
				Integer.valueOf(timer.onTime / 100))
				+ ":"
				+ String.format("%02d",
						Integer
								.valueOf(timer.onTime % 100));

		// A time of 0 shows the placeholder only when its own flag is off; an enabled 0 stays
		// "00:00".
		if (!(timer.isOnEnable)
				&& (timeStr.equals("00:00"))) {
			holder.onTime.setText("-- : --");
		} else {
			holder.onTime.setText(timeStr);
		}
		// The off time uses the same hhmm split, so 1805 gives "18:05"; the string is then checked
		// against its own flag.
		timeStr = String.format("%02d",
				Integer.valueOf(timer.offTime / 100))
				+ ":"
				+ String.format("%02d",
						Integer
								.valueOf(timer.offTime % 100));
		if (!(timer.isOffEnable)
				&& (timeStr.equals("00:00"))) {
			holder.offTime.setText("-- : --");
		} else {
			holder.offTime.setText(timeStr);
		}
		holder.status
				.setText(timer.isEnable ? this.context
						.getResources().getString(R.string.status_enable) : this.context
						.getResources().getString(R.string.status_disable));
		// The repeat text is delegated to the model, which is handed the context.
		holder.repeat.setText(timer.parseWeek(this.context));
		return convertView;
	}
}
