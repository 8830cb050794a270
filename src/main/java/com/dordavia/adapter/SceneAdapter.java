/*
 * Shows each SceneModel in items as a row with its name and a full-width picture. getView reuses
 * recycled rows through a SceneHolder tag and loads the picture from the scene's local imgPath
 * when that decodes, otherwise from imgUrl with every "/small/" segment removed; the room kind in
 * content picks the placeholder. The context passed in must be an Activity, because row sizing
 * casts it.
 */
package com.dordavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public final class SceneAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;
	private DisplayImageOptions defaultOptions;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	 private DisplayImageOptions bedroomOptions;
	 private DisplayImageOptions hallOptions;
	 private DisplayImageOptions diningOptions;
	/**
	 * getView casts each entry to SceneModel.
	 */
	public List items;

	public SceneAdapter(Context context) {
		this.items = new ArrayList();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = ImageLoaderUtils.buildImageLoaderConfig(this.context);
		// The hall, bedroom and dining sets pass R.dimen.pic_corner as first argument, while the
		// default set passes 0.
		this.hallOptions = ImageLoaderUtils.createDisplayOptions(R.dimen.pic_corner,
				new int[] { R.drawable.scene_default_hall });
		this.bedroomOptions = ImageLoaderUtils.createDisplayOptions(R.dimen.pic_corner,
				new int[] { R.drawable.scene_default_bedroom });
		this.diningOptions = ImageLoaderUtils.createDisplayOptions(R.dimen.pic_corner,
				new int[] { R.drawable.scene_default_diningroom });
		this.defaultOptions = ImageLoaderUtils.createDisplayOptions(0,
				new int[] { R.drawable.scene_default_default });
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		SceneHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_scene_list, parent, false);
			holder = new SceneHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.scene_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.scene_icon);
			// Full-width picture with a 2:1 aspect ratio
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth((Activity) this.context),
					AppUtils.getScreenWidth((Activity) this.context) * 300 / 600);
			// Width is the screen width, e.g. 1080 px gives a height of 1080*300/600 = 540; 10 dp
			// margins go left, top and right, none at the bottom.
			param.setMargins(AppUtils.dipToPx(this.context, 10), AppUtils.dipToPx(this.context, 10),
					AppUtils.dipToPx(this.context, 10), 0);
			holder.icon.setLayoutParams(param);
			// FIT_XY stretches the picture to that fixed box whatever its own aspect ratio.
			holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (SceneHolder) convertView.getTag();
		}

		SceneModel task = (SceneModel) this.items.get(position);
		holder.name.setText(task.name);
		DisplayImageOptions displayOptions;
		// content is matched case-insensitively; null or any other value takes the default
		// placeholder.
		if (AppConstants.hallKey.equalsIgnoreCase(task.content)) {
			displayOptions = this.hallOptions;
		} else if (AppConstants.bedRoomKey.equalsIgnoreCase(task.content)) {
			displayOptions = this.bedroomOptions;
		} else if (AppConstants.diningRoomKey.equalsIgnoreCase(task.content)) {
			displayOptions = this.diningOptions;
		} else {
			displayOptions = this.defaultOptions;
		}

		// A bitmap decoded from the local path is set directly, bypassing the loader and its
		// placeholder.
		if (!TextUtils.isEmpty(task.imgPath)) {
			Bitmap bitmap = ImageLoaderUtils.decodeSampledBitmap(this.context, task.imgPath);
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			} else {
				// A blank normalized URL is passed as null; otherwise "/small/" is dropped, e.g.
				// img/small/a.jpg becomes img/a.jpg.
				this.imageLoader.displayImage(
						AppUtils.isBlank(AppUtils.normalizeUrl(task.imgUrl))
								? null
								: AppUtils.normalizeUrl(task.imgUrl).replace("/small/", "/"),
						holder.icon, displayOptions);
			}
		} else {
			this.imageLoader.displayImage(
					AppUtils.isBlank(AppUtils.normalizeUrl(task.imgUrl)) ? null
							: AppUtils.normalizeUrl(task.imgUrl).replace("/small/", "/"),
					holder.icon, displayOptions);
		}
		return convertView;
	}
}
