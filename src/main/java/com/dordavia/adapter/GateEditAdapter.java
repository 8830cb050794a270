/*
 * Renders a caller-supplied list of GateModel entries as item_gate_edit rows with a gate image and
 * a name. The three-argument constructor turns on selection mode, the public shareMode flag picks
 * share icons, and otherwise the gate's status and relay flag decide the image. The image view's
 * height is set once per inflated row from the screen width. Its tag carries the row position.
 */
package com.dordavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class GateEditAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Read only when selectMode is false; a change takes effect the next time rows are bound.
	 */
	public boolean shareMode = false;
	public List items = new ArrayList();
	private boolean selectMode = false;

	public GateEditAdapter(Context context, List items) {
		this.context = context;
		// The given list is stored by reference, so later changes to it appear once the list view
		// refreshes.
		this.items = items;
	}

	public GateEditAdapter(Context context, List items, byte params) {
		this.context = context;
		this.items = items;
		// Only this constructor turns selection mode on, and nothing in this class turns it off;
		// the byte argument only picks this overload.
		this.selectMode = true;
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
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		GateEditHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_gate_edit, parent, false);
			holder = new GateEditHolder(this);
			holder.name = ((TextView) convertView.findViewById(R.id.gate_name));
			holder.image = ((ImageView) convertView.findViewById(R.id.gate_img));
			holder.loadingAnim = (ImageView) convertView.findViewById(R.id.iv_gate_more_loading_anim);
			ViewGroup.LayoutParams childParams = holder.image.getLayoutParams();
			// Height keeps a 50:118 ratio to the screen width minus 70dp. For example, a width of
			// 1080px with 70dp = 210px gives (1080 - 210) * 50 / 118 = 368 after integer division.
			// The cast requires the context to be an Activity.
			childParams.height = (AppUtils.getScreenWidth((Activity) this.context)-AppUtils.dpToPx(this.context, 70))*50/118;
			convertView.setTag(holder);
		} else {
			holder = (GateEditHolder) convertView.getTag();
		}
		// Precedence is selection mode first (isForComple beats isSelected), then share mode, then
		// status: 1 is on, 2 depends on the relay flag, and any other status is drawn disabled.
		if (this.selectMode) {
			if (((GateModel) this.items.get(position)).isForComple) {
				holder.image.setImageResource(R.drawable.device_gate_disable);
			} else if (((GateModel) this.items.get(position)).isSelected) {
				holder.image.setImageResource(R.drawable.device_gate_selector_yes);
			} else {
				holder.image.setImageResource(R.drawable.device_gate_selector_no);
			}
		} else if (this.shareMode) {
			if (((GateModel) this.items.get(position)).isSelectedForShare) {
				holder.image.setImageResource(R.drawable.device_gate_off_selected);
			} else {
				holder.image.setImageResource(R.drawable.device_gate_off);
			}
		} else if (((GateModel) this.items.get(position)).status == 1) {
			holder.image
					.setImageResource(R.drawable.device_gate_on_selector);
		} else if (((GateModel) this.items.get(position)).status == 2) {
			if (((GateModel) this.items.get(position)).isElectricRelayOpen) {
				holder.image
						.setImageResource(R.drawable.device_gate_electricrelay_on_selector);
			} else {
				holder.image
						.setImageResource(R.drawable.device_gate_off_selector);
			}
		}
		else {
			holder.image.setImageResource(R.drawable.device_gate_disable_selector);
		}
		// The position tag lets code holding only the image view find the row's model in items.
		holder.image.setTag(Integer.valueOf(position));
		// Unnamed gates show string_door followed by the 1-based position, so position 0 gets "1"
		// appended. The next step draws them gray and named gates black.
		holder.name
				.setText(AppUtils.isEmpty(((GateModel) this.items.get(position)).name)? context.getResources().getString(R.string.string_door)+(position + 1) : ((GateModel) this.items
				.get(position)).name);
		if(AppUtils.isEmpty(((GateModel) this.items.get(position)).name)){
			holder.name.setTextColor(context.getResources().getColor(R.color.gray));
		}else {
			holder.name.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	
}
