/*
 * Checks a submitted unlock password against the one stored under "PassWord". On a match, the
 * activity either opens the next screen when fromUnlock is 0 or returns RESULT_OK to its caller,
 * and in both cases finishes. On a mismatch, it shows a red shaking error, resets the password
 * view and posts ResetHintRunnable to restore the hint after one second.
 */
package com.dordavia.iface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.view.OnTextSubmitListener;

final class PasswordCheckListener implements OnTextSubmitListener
{
    final UnLockAppActivity	activity;

    PasswordCheckListener(UnLockAppActivity unlockappactivity) {
    	activity = unlockappactivity;
    	
    }
    
    @Override
    public void onTextSubmit(String psw)
    {
        String old_psd = AppUtils.getString(activity.context, "PassWord");
        if (psw.equals(old_psd))
        {
            if (activity.fromUnlock == 0) {
                Intent intent;
                // The main screen opens when a master device is stored or setup has been shown
                // before. Otherwise setup opens and the flag is set, so later unlocks go to the
                // main screen.
                if (DevicePrefs.getMasterDevice(activity.context) != null
                        || AppUtils.getBoolean(activity.context, "isShowConfig"))
                    intent = new Intent(activity.context, MainActivity.class);
                else {
                	intent = new Intent(activity.context, ConfigActivity.class);
                	AppUtils.putBoolean(activity.context, "isShowConfig", true);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
        else {
            activity.tipView.setText(activity.context.getResources().getString(R.string.string_errorpsw));
            Animation shakeAnim = AnimationUtils.loadAnimation(activity.context, R.anim.smooth_shake);
            activity.tipView.startAnimation(shakeAnim);
            activity.passwordView.reset();
            activity.tipView.setTextColor(activity.context.getResources().getColor(R.color.holo_red_light));
            Handler handler = new Handler();
            handler.postDelayed(new ResetHintRunnable(this), 1000L);
        }
    }
}
