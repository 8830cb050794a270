/*
 * Robolectric test that opens CameraActivity asking for a 200×200 crop and readies the preview
 * surface by hand. It then takes a photo, checks the photo file exists and that the cropper is
 * started with the right extras, and finally feeds a cropped path back as the cropper's result.
 * The activity must then finish and return that path unchanged.
 */
package com.dordavia.picturechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dordavia.iface.R;
import com.dordavia.picturecrop.CropImage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Job 40: a photo taken with the camera goes to the cropper; the cropped path is returned. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void aTakenPhotoIsCroppedAndItsPathReturned() {
        // The crop flag and the target size the camera should pass on to the cropper.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("crop", true).putExtra("dimens_x", 200).putExtra("dimens_y", 200);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        // The preview SurfaceView is the first child of the cameraView container.
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.cameraView)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake holder never fires its callbacks by itself, so the test fires
        // surfaceCreated on each registered callback.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder); // the preview surface is ready: the camera opens
        camera.takeCamera(null);
        Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isCamera", false));
        assertEquals(200, crop.getIntExtra("aspectX", 0));
        // The photo has been written to disk before the cropper is asked to open it.
        assertTrue(new File(crop.getStringExtra("imgPath")).exists());

        // For example, …/p.jpg becomes …/p_crop.jpg. Any path would do, since the camera only
        // passes it back.
        String cropped = crop.getStringExtra("imgPath").replace(".jpg", "_crop.jpg");
        // Delivers the result as if the cropper had finished with it.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imgPath", cropped));
        assertTrue(camera.isFinishing());
        assertEquals(cropped, shadowOf(camera).getResultIntent().getStringExtra("imgPath"));
    }
}
