/*
 * Lists DoorlockShareRecordModel entries as item_doorlock_share_record rows with a name, a number,
 * an enable switch and a used/expired line. The switch state follows each record's KeyState, and
 * every row shows the name and mac of the single SocketModel given at construction. One
 * caller-supplied touch listener is attached to every switch. The row position is stored as the
 * switch's tag so the listener can find the record in items.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.DoorlockShareRecordModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public final class ShareRecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared by all rows; receives touches on the enable switches.
	 */
	private View.OnTouchListener touchListener;
	public List items = new ArrayList();
	/**
	 * Source of the name and number text shown on every row.
	 */
	private SocketModel socket;

	public ShareRecordAdapter(Context paramContext,
			View.OnTouchListener paramOnTouchListener,
			SocketModel socketModel) {
		this.context = paramContext;
		this.socket = socketModel;
		this.touchListener = paramOnTouchListener;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		ShareRecordHolder holder = null;
		if (paramView == null) {
			paramView = LayoutInflater.from(this.context).inflate(
					R.layout.item_doorlock_share_record, paramViewGroup,
					false);
			// This holder type keeps no adapter reference.
			holder = new ShareRecordHolder();
			holder.name = ((TextView) paramView.findViewById(R.id.doorlockname));
			holder.number = ((TextView) paramView
					.findViewById(R.id.doorlockNum));
			holder.enableSwitch = ((SwitchButton) paramView
					.findViewById(R.id.SwbtnEnable));
			holder.usedLayout = ((LinearLayout) paramView
					.findViewById(R.id.warpUsed));
			holder.usedLabel = ((TextView) paramView.findViewById(R.id.txtUsed));
			holder.usedTime = ((TextView) paramView
					.findViewById(R.id.txtUsedTime));
			paramView.setTag(holder);
		} else {
			holder = (ShareRecordHolder) paramView.getTag();
		}
		DoorlockShareRecordModel shareRecord = (DoorlockShareRecordModel) this.items
				.get(paramInt);
		holder.number.setText(shareRecord.SlaveCode);
		// Rewritten on each bind so a recycled switch reports its current position, not the one it
		// was created for.
		holder.enableSwitch.setTag(Integer.valueOf(paramInt));
		holder.enableSwitch.setOnTouchListener(this.touchListener);
		// KeyState 0 and 1 leave the switch usable, off or on, and hide the used line. States 2
		// and 3 disable it and show the used or expired label with UseTime. Any other value leaves
		// the switch and used line as the recycled view had them.
		if (shareRecord.KeyState == 0) {
			holder.enableSwitch.setChecked(false);
			holder.enableSwitch.setEnabled(true);
			holder.usedLayout.setVisibility(LinearLayout.GONE);
		} else if (shareRecord.KeyState == 1) {
			holder.enableSwitch.setChecked(true);
			holder.enableSwitch.setEnabled(true);
			holder.usedLayout.setVisibility(LinearLayout.GONE);
		} else if (shareRecord.KeyState == 2) {
			holder.enableSwitch.setChecked(false);
			holder.enableSwitch.setEnabled(false);
			holder.usedLabel.setText("已使用");
			// Replaces each 'T' with a space, so a value of the form dateTtime shows as date and
			// time separated by a space; a null UseTime throws here.
			holder.usedTime.setText(shareRecord.UseTime.replace("T", " "));
			holder.usedLayout.setVisibility(LinearLayout.VISIBLE);
		} else if (shareRecord.KeyState == 3) {
			holder.enableSwitch.setChecked(false);
			holder.enableSwitch.setEnabled(false);
			holder.usedLayout.setVisibility(LinearLayout.VISIBLE);
			holder.usedLabel.setText("已过期");
			holder.usedTime.setText(shareRecord.UseTime.replace("T", " "));
		}
		holder.name.setText(this.socket.name);
		// Runs after the slave code was written, so the number view ends up showing the socket's
		// mac.
		holder.number.setText(this.socket.mac);
		return paramView;
	}
}
