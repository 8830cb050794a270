package com.dordavia.picturechooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.dordavia.iface.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists image folders, one entry per bucket, with the image count and the newest image as
 * cover.
 */
public class BucketsFragment extends Fragment {
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.gallery, null);

		// Ordering by name, then bucket, then newest first lets the loop group consecutive rows, and makes
		// the first row of each group its cover.
		Cursor cursor = getActivity().getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA,
						Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID }, null,
				null, Media.BUCKET_DISPLAY_NAME + " ASC, "
						+ Media.BUCKET_ID + " ASC, "
						+ Media.DATE_MODIFIED + " DESC");
		final List buckets = new ArrayList();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Bucket bucket = null;
				int bucketId = 0;
				while (!cursor.isAfterLast()) {
					// A new bucket starts only when the bucket id changes. Equal ids in a row
					// add to the previous count.
					if (bucket == null || bucketId != cursor.getInt(2)) {
						bucketId = cursor.getInt(2);
						bucket = new Bucket(cursor.getString(1), cursor
								.getString(0), cursor.getInt(2));
						buckets.add(bucket);
					} else {
						bucket.count = bucket.count + 1;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		// With no images at all, the host activity is closed instead of showing an empty grid.
		if (buckets.isEmpty()) {
			Toast.makeText(getActivity(), R.string.no_images, Toast.LENGTH_SHORT)
					.show();
			getActivity().finish();
		} else {
			GridView grid = (GridView) view.findViewById(R.id.grid);
			grid.setAdapter(new ImageAdapter(getActivity(), buckets));
			grid.setOnItemClickListener(new BucketClickListener(this, buckets));
		}
		return view;
	}
}
