/*
 * Feeds an expandable device list with slaves in group 0 and, depending on modelType, gates or
 * scenes after them: onlyGate shows slaves then gates, onlyIface shows slaves then scenes, and any
 * other value, null included, shows slaves, scenes and gates. The caller fills slaverList,
 * ifaceSceneList, gateList, the TaskHolder headers in groups and modelType, then calls
 * updateEmptyGroups to flag empty groups. getChild, getChildrenCount and getChildView each map a
 * group index to a list the same way, so a layout change must be made in all three. A header
 * flagged enabled collapses itself and its children to nothing.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.MainDeviceFragment;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeviceExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Supplies the inflater, resources and bitmap decoding for every row.
	 */
	public Context context;

	private LayoutInflater inflater;
	private DisplayImageOptions defaultOptions;
	private DisplayImageOptions bedroomOptions;
	private DisplayImageOptions hallOptions;
	private DisplayImageOptions diningOptions;

	private MasterModel master;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Raw lists; getChildView casts their entries to SlaverModel, SceneModel and GateModel, so an
	 * entry of another type throws ClassCastException when its row is drawn.
	 */
	public List slaverList;
	public List ifaceSceneList;
	public List gateList;
	/**
	 * One TaskHolder per group index; its label is the header text and its enabled flag hides the
	 * whole group.
	 */
	public List groups;
	public MainDeviceFragment.modeltypeEnum modelType;

	public DeviceExpandableAdapter(Context context) {
		this.slaverList = new ArrayList();
		this.ifaceSceneList = new ArrayList();
		this.gateList = new ArrayList();
		this.groups = new ArrayList();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// One image loader per adapter, used only for scene pictures loaded by URL.
		this.imageLoader = ImageLoaderUtils
				.buildImageLoaderConfig(this.context);
		// Placeholder option sets per room kind, each passing 0 as first argument; getChildView
		// picks one by a scene's content key.
		this.hallOptions = ImageLoaderUtils.createDisplayOptions(0,
				new int[] { R.drawable.icon_scene_main_hall });
		this.bedroomOptions = ImageLoaderUtils.createDisplayOptions(0,
				new int[] { R.drawable.icon_scene_main_bedroom });
		this.diningOptions = ImageLoaderUtils.createDisplayOptions(0,
				new int[] { R.drawable.icon_scene_main_diningroom });
		this.defaultOptions = ImageLoaderUtils.createDisplayOptions(0,
				new int[] { R.drawable.icon_scene_main_default });
		this.master = DevicePrefs.getMasterDevice(this.context);
	}

	@Override
	public final Object getChild(int groupId, int childId) {
		// E.g. in onlyGate mode, group 1 child 2 is gateList.get(2); in the other modes group 1 is
		// ifaceSceneList and every group above 1 falls to gateList. An out-of-range childId throws
		// from the list.
		return groupId == 0 ? this.slaverList.get(childId)
				: groupId == 1 ? this.modelType == MainDeviceFragment.modeltypeEnum.onlyGate
						? this.gateList.get(childId)
						: this.ifaceSceneList.get(childId) : this.gateList.get(childId);
	}

	@Override
	public final long getChildId(int groupId, int childId) {
		// Ids are the child positions, so children in different groups share ids.
		return childId;
	}

	@Override
	public final View getChildView(int groupId, int childId, boolean isLastChild, View convertView, ViewGroup parent) {
		DeviceHolder holder;
		// A row is inflated only when no recycled view is offered; its views are looked up once
		// and kept in a DeviceHolder tag that later calls read back.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_slave_device, parent, false);
			holder = new DeviceHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.slave_name);
			holder.type = (TextView) convertView.findViewById(R.id.slave_type);
			holder.icon = (ImageView) convertView.findViewById(R.id.slave_icon);
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (DeviceHolder) convertView.getTag();
		}
		// Each mode's branches set every holder field a recycled row may carry over from another
		// kind, e.g. type is made visible again for slaves after a gate row hid it.
		if (this.modelType == MainDeviceFragment.modeltypeEnum.onlyGate) {
			if (groupId == 0) {
				// getIcon supplies a drawable resource id; getTypeStr(true) gives the text for the
				// type line.
				holder.icon.setImageDrawable(this.context.getResources()
						.getDrawable(((SlaverModel) this.slaverList.get(childId)).getIcon()));
				holder.name.setText(((SlaverModel) this.slaverList.get(childId)).name);
				// The type line shows only for slaves.
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setText(((SlaverModel) this.slaverList.get(childId)).getTypeStr(true));
			} else {
				// The sixth character of the serial number gives the door count
				int gatetype = 1;
				try {
					// E.g. serial "ABCDE2..." gives 2. A missing, short or non-numeric serial
					// keeps the one-door default; values other than 1, 2 and 4 clear the icon
					// and name.
					gatetype = Integer.parseInt(((GateModel) this.gateList.get(childId)).sn.substring(5, 6));
				} catch (Exception ex) {
				}
				if (gatetype == 1) {
					holder.icon.setImageResource(R.drawable.icon_controller_one);
					holder.name.setText("一门控制器");
				} else if (gatetype == 2) {
					holder.icon.setImageResource(R.drawable.icon_controller_two);
					holder.name.setText("两门控制器");
				} else if (gatetype == 4) {
					holder.icon.setImageResource(R.drawable.icon_controller_four);
					holder.name.setText("四门控制器");
				} else {
					holder.icon.setImageDrawable(null);
					holder.name.setText("");
				}
				// INVISIBLE rather than GONE, so the type line still takes its space in gate rows.
				holder.type.setVisibility(View.INVISIBLE);
			}
		} else if (this.modelType == MainDeviceFragment.modeltypeEnum.onlyIface) {
			if (groupId == 0) {
				holder.icon.setImageDrawable(this.context.getResources()
						.getDrawable(((SlaverModel) this.slaverList.get(childId)).getIcon()));
				holder.name.setText(((SlaverModel) this.slaverList.get(childId)).name);
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setText(((SlaverModel) this.slaverList.get(childId)).getTypeStr(true));
			} else {
				// The content field picks the placeholder, compared case-insensitively with the
				// hall, bedroom and dining keys; anything else, null included, gets the default.
				DisplayImageOptions displayOptions;
				if (AppConstants.hallKey.equalsIgnoreCase(((SceneModel) this.ifaceSceneList.get(childId)).content)) {
					displayOptions = this.hallOptions;
				} else if (AppConstants.bedRoomKey
						.equalsIgnoreCase(((SceneModel) this.ifaceSceneList.get(childId)).content)) {
					displayOptions = this.bedroomOptions;
				} else if (AppConstants.diningRoomKey
						.equalsIgnoreCase(((SceneModel) this.ifaceSceneList.get(childId)).content)) {
					displayOptions = this.diningOptions;
				} else {
					displayOptions = this.defaultOptions;
				}

				// A local imgPath wins and its decoded bitmap is set directly; when the path is
				// empty or decoding yields null, imgUrl is loaded through the image loader with
				// the chosen placeholder.
				if (!TextUtils.isEmpty(((SceneModel) this.ifaceSceneList.get(childId)).imgPath)) {
					Bitmap bitmap = ImageLoaderUtils.decodeSampledBitmap(this.context,
							((SceneModel) this.ifaceSceneList.get(childId)).imgPath);
					if (bitmap != null) {
						holder.icon.setImageBitmap(bitmap);
					} else {
						this.imageLoader.displayImage(AppUtils.normalizeUrl(((SceneModel) this.ifaceSceneList.get(childId)).imgUrl),
								holder.icon, displayOptions);
					}
				} else {
					this.imageLoader.displayImage(AppUtils.normalizeUrl(((SceneModel) this.ifaceSceneList.get(childId)).imgUrl), holder.icon,
							displayOptions);
				}
				holder.name.setText(((SceneModel) this.ifaceSceneList.get(childId)).name);
				holder.type.setVisibility(View.INVISIBLE);
			}
		} else if (groupId == 0) {
			holder.icon.setImageDrawable(
					this.context.getResources().getDrawable(((SlaverModel) this.slaverList.get(childId)).getIcon()));
			holder.name.setText(((SlaverModel) this.slaverList.get(childId)).name);
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText(((SlaverModel) this.slaverList.get(childId)).getTypeStr(true));
		} else if (groupId == 1) {
			DisplayImageOptions displayOptions;
			if (AppConstants.hallKey.equalsIgnoreCase(((SceneModel) this.ifaceSceneList.get(childId)).content)) {
				displayOptions = this.hallOptions;
			} else if (AppConstants.bedRoomKey
					.equalsIgnoreCase(((SceneModel) this.ifaceSceneList.get(childId)).content)) {
				displayOptions = this.bedroomOptions;
			} else if (AppConstants.diningRoomKey
					.equalsIgnoreCase(((SceneModel) this.ifaceSceneList.get(childId)).content)) {
				displayOptions = this.diningOptions;
			} else {
				displayOptions = this.defaultOptions;
			}

			if (!TextUtils.isEmpty(((SceneModel) this.ifaceSceneList.get(childId)).imgPath)) {
				Bitmap bitmap = ImageLoaderUtils.decodeSampledBitmap(this.context,
						((SceneModel) this.ifaceSceneList.get(childId)).imgPath);
				if (bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
				} else {
					this.imageLoader.displayImage(AppUtils.normalizeUrl(((SceneModel) this.ifaceSceneList.get(childId)).imgUrl), holder.icon,
							displayOptions);
				}
			} else {
				this.imageLoader.displayImage(AppUtils.normalizeUrl(((SceneModel) this.ifaceSceneList.get(childId)).imgUrl), holder.icon,
						displayOptions);
			}
			holder.name.setText(((SceneModel) this.ifaceSceneList.get(childId)).name);
			holder.type.setVisibility(View.INVISIBLE);
		} else {
			// Same serial parsing and door-count mapping as in onlyGate mode.
			int gatetype = 1;
			try {
				gatetype = Integer.parseInt(((GateModel) this.gateList.get(childId)).sn.substring(5, 6));
			} catch (Exception ex) {
			}
			if (gatetype == 1) {
				holder.icon.setImageResource(R.drawable.icon_controller_one);
				holder.name.setText("一门控制器");
			} else if (gatetype == 2) {
				holder.icon.setImageResource(R.drawable.icon_controller_two);
				holder.name.setText("两门控制器");
			} else if (gatetype == 4) {
				holder.icon.setImageResource(R.drawable.icon_controller_four);
				holder.name.setText("四门控制器");
			} else {
				holder.icon.setImageDrawable(null);
				holder.name.setText("");
			}
			holder.type.setVisibility(View.INVISIBLE);
		}

		// Keyed tags record the positions for click handlers without replacing the DeviceHolder
		// kept as the plain tag; header views carry -1 as child position.
		convertView.setTag(R.id.groupposition, Integer.valueOf(groupId));
		convertView.setTag(R.id.childposition, Integer.valueOf(childId));
		// Children of a group flagged enabled are hidden.
		if (((TaskHolder) this.groups.get(groupId)).enabled) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupId) {
		// Must match getChild's mapping, or the list asks for children that getChild cannot
		// return.
		return groupId == 0 ? this.slaverList.size()
				: groupId == 1 ? this.modelType == MainDeviceFragment.modeltypeEnum.onlyGate ? this.gateList.size()
						: this.ifaceSceneList.size() : this.gateList.size();
	}

	@Override
	public final Object getGroup(int groupId) {
		return this.groups.get(groupId);
	}

	@Override
	public final int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public final long getGroupId(int groupId) {
		return groupId;
	}

	@Override
	public final View getGroupView(int groupId, boolean isExpanded, View convertView, ViewGroup parent) {
		// A fresh TextView is built on every call and convertView is ignored, so no header styling
		// carries over from another group.
		TextView view = new TextView(this.context);
		view.setText(((TaskHolder) this.groups.get(groupId)).label);
		view.setClickable(true);
		view.setTag(R.id.groupposition, Integer.valueOf(groupId));
		view.setTag(R.id.childposition, Integer.valueOf(-1));
		// Enabled headers are shrunk to zero text size, given negative padding, coloured white and
		// set GONE, so nothing of the group shows.
		if (((TaskHolder) this.groups.get(groupId)).enabled) {
			view.setPadding(0, -10, 0, -10);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0.0F);
			view.setTextColor(this.context.getResources().getColor(R.color.white));
			view.setBackgroundResource(R.color.white);
			view.setVisibility(View.GONE);
		} else {
			// Visible headers get gray 16sp text over a bottom gray line, with 10 px padding on
			// each side.
			view.setTextColor(this.context.getResources().getColor(R.color.gray));
			view.setBackgroundResource(R.drawable.layer_bottom_grayline);
			view.setPadding(10, 10, 10, 10);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			view.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupId, int childId) {
		return true;
	}

	/**
	 * Only sets enabled and never clears it, so a hidden group stays hidden after its list fills
	 * until the caller resets the flag. groups must hold two entries in onlyGate and onlyIface
	 * mode and three otherwise, or get throws. E.g. onlyIface with scenes but no slaves hides
	 * group 0 only.
	 */
	public final void updateEmptyGroups() {
		if (this.modelType == MainDeviceFragment.modeltypeEnum.onlyGate) {
			if (this.slaverList.size() == 0) {
				((TaskHolder) this.groups.get(0)).enabled = true;
			}

			if (this.gateList.size() == 0) {
				((TaskHolder) this.groups.get(1)).enabled = true;
			}
		} else if (this.modelType == MainDeviceFragment.modeltypeEnum.onlyIface) {
			if (this.slaverList.size() == 0) {
				((TaskHolder) this.groups.get(0)).enabled = true;
			}

			if (this.ifaceSceneList.size() == 0) {
				((TaskHolder) this.groups.get(1)).enabled = true;
			}
		} else {
			if (this.slaverList.size() == 0) {
				((TaskHolder) this.groups.get(0)).enabled = true;
			}

			if (this.ifaceSceneList.size() == 0) {
				((TaskHolder) this.groups.get(1)).enabled = true;
			}

			if (this.gateList.size() == 0) {
				((TaskHolder) this.groups.get(2)).enabled = true;
			}
		}

	}
}
