/*
 * Opens the image grid of a tapped folder: it reads the bucket id at the tapped position, passes
 * it to a new ImagesFragment as the "bucket" argument, and swaps that fragment into the content
 * area on the back stack, so Back returns to the folder list.
 */
package com.dordavia.picturechooser;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class BucketClickListener implements
		AdapterView.OnItemClickListener {
	final BucketsFragment fragment;
	final List buckets;

	BucketClickListener(BucketsFragment fragment, List buckets) {
		this.fragment = fragment;
		this.buckets = buckets;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Main activity = (Main) fragment.getActivity();
		int bucketId = ((Bucket) buckets.get(position)).bucketId;
		Bundle bundle = new Bundle();
		bundle.putInt("bucket", bucketId);
		ImagesFragment imageFragment = new ImagesFragment();
		imageFragment.setArguments(bundle);
		FragmentTransaction transaction = activity.mFragments.beginTransaction();
		transaction.replace(android.R.id.content, imageFragment).addToBackStack(null).commit();
	}
}
