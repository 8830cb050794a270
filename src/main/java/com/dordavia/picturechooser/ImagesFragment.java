/*
 * Shows every image in one folder, newest first, as a grid. The folder id comes from the "bucket"
 * argument that BucketClickListener sets; each row becomes an ImageItem of display name and file
 * path, and taps go to ImageItemClickListener with the same list.
 */
package com.dordavia.picturechooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dordavia.iface.R;

import java.util.ArrayList;
import java.util.List;

public class ImagesFragment extends Fragment {
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.gallery, null);
		
		// The id is bound as a selection argument rather than pasted into the clause; an empty or
		// null result still shows an empty grid.
		Cursor cursor = getActivity().getContentResolver()
				.query(Media.EXTERNAL_CONTENT_URI, new String[] {
						Media.DATA, Media.DISPLAY_NAME }, "bucket_id = ?", new String[] {
						String.valueOf(getArguments().getInt("bucket")) }, Media.DATE_MODIFIED + " DESC");
		List images = new ArrayList(cursor != null ? cursor.getCount() : 0);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					// Column 1 is the display name and column 0 the file path, following the
					// projection order.
					images.add(new ImageItem(cursor.getString(1), cursor.getString(0)));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		GridView grid = (GridView) view.findViewById(R.id.grid);
		grid.setAdapter(new ImageAdapter(getActivity(), images));
		grid.setOnItemClickListener(new ImageItemClickListener(this, images));
		return view;
	}
}
