/*
 * Grid adapter for both picture chooser screens: a list of Bucket entries renders folder rows with
 * a cover and a label, and a list of plain ImageItems renders bare image cells. Recycled views are
 * reused, and each image is requested through the adapter's own ImageLoader, which fills the view
 * asynchronously.
 */
package com.dordavia.picturechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.iface.R;

import java.util.List;

final class ImageAdapter extends BaseAdapter {
	private final List items;
	private final ImageLoader imageLoader;
	private final Context context;
	private final LayoutInflater inflater;

	public ImageAdapter(Context context, List items) {
		super();
		this.items = items;
		imageLoader = new ImageLoader();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return ((ImageItem) items.get(position)).hashCode();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// The row type is decided from the first item, so a list must hold only one kind; getView
		// is only called when the list is non-empty.
		boolean isBucket = items.get(0) instanceof Bucket;
		ViewHolder holder = null;
		if (isBucket) {
			// 相册类型项
			if (convertView == null) {
				itemView = inflater.inflate(R.layout.bucketitem, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) itemView.findViewById(R.id.icon);
				holder.text = (TextView) itemView.findViewById(R.id.text);

				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (ViewHolder) itemView.getTag();
			}
		} else {
			// 图片类型项
			if (convertView == null) {
				itemView = inflater.inflate(R.layout.imageitem, null);
			} else {
				itemView = convertView;
			}
		}

		if (isBucket) {
			Bucket bucket = (Bucket) items.get(position);
			String name = bucket.name;
			// A folder with one image shows just its name; with 5 it shows the name, three spaces,
			// then the images string formatted with 5.
			if (bucket.count > 1) {
				name = name + "   "
						+ context.getString(R.string.images, bucket.count);
			}
			holder.text.setText(name);
			imageLoader.display(bucket.path, holder.icon);
		} else {
			ImageItem item = (ImageItem) items.get(position);
			imageLoader.display(item.path, (ImageView) itemView);
		}

		return itemView;
	}
}
