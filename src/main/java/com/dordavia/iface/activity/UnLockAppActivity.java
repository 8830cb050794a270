/*
 * Pattern-unlock screen that shows the user's face image, or the app logo when none is stored.
 * Checking of the drawn pattern is handed to a PasswordCheckListener, with a minimum pattern
 * length of one.
 */
package com.dordavia.iface.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ImageLoaderUtils;
import com.dordavia.view.CircleImageView;
import com.dordavia.view.LocusPassWordView;

public class UnLockAppActivity extends Activity {
    Context context;
    TextView tipView;
    LocusPassWordView passwordView;
    int fromUnlock = 0;

    @Override
    public void onBackPressed() {
        // Backing out still returns RESULT_OK, so the caller tells a cancel from an unlock only by
        // this IsUnLockAppCanceled extra set to true.
        Intent success = new Intent();
        success.putExtra("IsUnLockAppCanceled", true);
        this.setResult(Activity.RESULT_OK, success);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        context = this;
        tipView = (TextView) findViewById(R.id.inputTip);
        // Defaults to 0 when the launching intent carries no fromUnlock extra.
        fromUnlock = this.getIntent().getIntExtra("fromUnlock", 0);
        CircleImageView vHeadPic = (CircleImageView) findViewById(R.id.LogoFace);
        String url = AppUtils.getFaceUrl(context);
        if (!AppUtils.isEmpty(url)) {
            ImageLoaderUtils.displayImage(this, vHeadPic, AppUtils.buildImageUrl(AppUtils.getFaceUrl(context)), 0,
                    R.drawable.icon_app);
        } else {
            // No stored face URL, so the bundled logo is shown instead of loading an image.
            vHeadPic.setImageResource(R.drawable.iface_logo);
        }
        passwordView = (LocusPassWordView) findViewById(R.id.PswView);
        passwordView.setOnCompleteListener(new PasswordCheckListener(this));
        passwordView.setPasswordMinLength(1);
    }
}
