/*
 * Full-screen camera screen that hosts a CameraView and relays its result. The caller's
 * "dimens_x", "dimens_y" and "crop" extras configure the view; a shot either finishes directly
 * from CameraView or goes through the crop screen, whose result returns to onActivityResult and is
 * passed on as "imgPath".
 */
package com.dordavia.picturechooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.iface.R;

public class CameraActivity extends BaseFragmentActivity {
	private CameraView cameraView;
	private int dimensX;
	private int dimensY;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancelled crop, restarts the preview, which stopped when
		// the picture was taken, so another shot can be made.
		if (resultCode != RESULT_OK) {
			cameraView.camera.startPreview();
			return;
		}

		// 111 is the request code CameraView uses to start the crop screen.
		if (requestCode == 111) {
			String path = data.getStringExtra("imgPath");
			if (path == null) {
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("imgPath", path);
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏电池条和标题栏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dimensX = getIntent().getIntExtra("dimens_x", 0);
		dimensY = getIntent().getIntExtra("dimens_y", 0);
		setContentView(R.layout.activity_camera);

		boolean crop = getIntent().getBooleanExtra("crop", false);
		cameraView = new CameraView(this, new int[] { dimensX, dimensY }, crop);
		LinearLayout linlay = (LinearLayout) findViewById(R.id.cameraView);
		linlay.addView(cameraView);
	}

	/**
	 * Its single View parameter fits the signature of a view click handler.
	 */
	public void takeCamera(View view) {
		cameraView.takeCamera();
	}
}
