/*
 * Ties the camera to the preview surface lifecycle. The camera is set up once when the surface
 * appears, and the shared ready flag is cleared when it goes away.
 */
package com.dordavia.common;

import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {

	final QRCodeFragment fragment;

	CameraSurfaceCallback(QRCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a second initCamera call while the same surface stays alive.
		if (!fragment.cameraReady) {
			fragment.cameraReady = true;
			fragment.initCamera(holder);
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		fragment.cameraReady = false;
	}
}
