/*
 * Lets the user choose part of a picture and saves that part as a new JPEG. onCreate decodes the
 * picture, rotates it if needed, and builds the screen in code: a CropImageView above a row with
 * cancel and save buttons. Saving cuts the frame's pixel rectangle from the same bitmap the view
 * shows, scales it if asked, and writes it on a background thread. The path is reported back only
 * after the write has run.
 */
package com.dordavia.picturecrop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.FileUtils;
import com.dordavia.util.ImageLoaderUtils;

import java.io.File;

/**
 * Crop screen. Extras: imgPath (the picture), isCamera (a camera shot, turned 90 degrees like the
 * preview), aspectX/aspectY (the frame's aspect; 0 leaves it free) and scale (the cut is scaled to
 * aspectX x aspectY pixels). Returns RESULT_OK with the path of the saved cut as "imgPath".
 */
public class CropImage extends ListenerActivity implements View.OnClickListener {
    private final Handler handler = new Handler();
    private CropImageView imageView;
    private Bitmap bitmap;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The canceled result is set first, so leaving by back, by cancel or after a failed decode
        // all report no picture.
        setResult(RESULT_CANCELED);
        bitmap = ImageLoaderUtils.decodeSampledBitmap(this, getIntent().getStringExtra("imgPath"));
        // If the picture cannot be decoded, the screen closes at once.
        if (bitmap == null) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("isCamera", false)) {
            // Rotation replaces bitmap, so the crop rectangle is later taken in the rotated
            // picture's pixels.
            bitmap = ImageRotator.rotate(bitmap, 90.0F);
        }
        imageView = new CropImageView(this);
        imageView.setAspect(getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));
        // Passing true fits the picture to the view; if the view has no size yet, this waits for
        // layout.
        imageView.setBitmap(new RotatableBitmap(bitmap), true);

        LinearLayout buttons = new LinearLayout(this);
        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        // A width of 0 with weight 1 splits the row evenly between the two buttons; -2 means
        // wrap_content.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1));
        saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);
        buttons.addView(saveButton, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFF000000);
        // A height of 0 with weight 1 gives the picture all the height the buttons leave; -1 means
        // match_parent.
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        // Any click other than save comes from the cancel button, so the screen finishes with the
        // canceled result.
        if (view != saveButton) {
            finish();
            return;
        }
        Rect rect = imageView.getCropRect();
        // getCropRect is already clipped to the bitmap, so the cut stays inside the picture.
        Bitmap cut = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        // Scaling happens only when both aspects are above 0. For example, an aspect of 200 by 200
        // gives a 200 x 200 pixel result, whatever size the frame had.
        if (getIntent().getBooleanExtra("scale", false) && aspectX > 0 && aspectY > 0) {
            cut = Bitmap.createScaledBitmap(cut, aspectX, aspectY, true);
        }
        final Bitmap picture = cut;
        // Each save gets a new file name in the app's image directory.
        final String path = AppUtils.getImageDir(this) + AppUtils.newFileName() + ".jpg";
        // The dialog cannot be cancelled, so the user cannot leave while the file is being
        // written.
        ProgressDialog dialog = ProgressDialog.show(this, null, "正在保存图片...", true, false);
        // DialogTask keeps the dialog up while the file is written, then takes it down.
        new Thread(new DialogTask(this, new Runnable() {
            public void run() {
                FileUtils.saveBitmap(new File(path), picture);
                // The result and finish are posted to the handler's thread, the thread that
                // created this activity.
                handler.post(new Runnable() {
                    public void run() {
                        setResult(RESULT_OK, new Intent().putExtra("imgPath", path));
                        finish();
                    }
                });
            }
        }, dialog, handler)).start();
    }
}
