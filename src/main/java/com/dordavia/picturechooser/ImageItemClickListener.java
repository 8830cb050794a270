/*
 * Handles a tap on a picture in the grid. It either opens the crop screen for that image with the
 * caller's aspect ratio, or saves a downsampled copy as a new JPEG and returns its path through
 * the Main activity.
 */
package com.dordavia.picturechooser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.dordavia.picturecrop.CropImage;
import com.dordavia.util.AppUtils;
import com.dordavia.util.FileUtils;
import com.dordavia.util.ImageLoaderUtils;

import java.io.File;
import java.util.List;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {

	final ImagesFragment fragment;
	final List items;

	ImageItemClickListener(ImagesFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Main mActivity = (Main) fragment.getActivity();
		String path = ((ImageItem) items.get(position)).path;
		// The caller's "crop" extra chooses the branch; it defaults to false, so an intent without
		// it goes straight to saving.
		if (mActivity.getIntent().getBooleanExtra("crop", false)) {
			Intent intent = new Intent(mActivity, CropImage.class);
			intent.putExtra("imgPath", path);
			intent.putExtra("scale", true);
			// The defaults of 600 by 300 apply only when the launching intent lacks dimens_x or
			// dimens_y.
			intent.putExtra("aspectX", mActivity.getIntent().getIntExtra("dimens_x", 600));
			intent.putExtra("aspectY", mActivity.getIntent().getIntExtra("dimens_y", 300));
			mActivity.startActivityForResult(intent, 111);

		} else {
			String newPath = AppUtils.getImageDir((Context) mActivity) + AppUtils.generateFileName() + ".jpg";
			Bitmap bitmap = ImageLoaderUtils.decodeSampledBitmap(mActivity, path);
			FileUtils.saveBitmap(new File(newPath), bitmap);
			mActivity.finishWithPath(newPath);
		}
	}
}
