/*
 * Entry activity of the picture chooser: it starts with a folder list and finishes with the chosen
 * path as "imgPath". The result is preset to cancelled in onCreate, so backing out returns
 * RESULT_CANCELED, and finishWithPath overrides it. An OK result with request code 111 that
 * carries a path, as the crop screen returns, is forwarded through finishWithPath.
 */
package com.dordavia.picturechooser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dordavia.common.BaseFragmentActivity;

public class Main extends BaseFragmentActivity {
	final void finishWithPath(String path) {
		Intent intent = new Intent();
		intent.putExtra("imgPath", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 111) {
			String path = data.getStringExtra("imgPath");
			if (path != null) {
				finishWithPath(path);
			}
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setResult(RESULT_CANCELED);
		BucketsFragment bucketsFragment = new BucketsFragment();
		FragmentTransaction transaction = mFragments.beginTransaction();
		transaction.replace(android.R.id.content, bucketsFragment);
		transaction.commit();
	}
}
