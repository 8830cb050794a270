/*
 * Runs a setup flow in one fragment container, starting at the step named by the fragmentType
 * intent extra (default 12) and closing at once for any unknown value. Steps report progress
 * through onPositionChanged, which stores the position in fragmentType, and position 15 with
 * subposition 1 ends the flow. The fromGuide flag, set only when the flow starts at 12, picks the
 * ending: opening MainActivity, or broadcasting a device list update and closing. onBackPressed
 * branches on the last reported step. It steps back inside the flow when the flow began at the
 * guide, and otherwise closes or asks for a second press.
 */
package com.dordavia.iface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.PositionListener;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.ConfigConnectTipFragment;
import com.dordavia.iface.fragment.ConfigConnectWifiFragment;
import com.dordavia.iface.fragment.ConfigGuideFragment;
import com.dordavia.util.AppExitHelper;
import com.dordavia.util.AppUtils;

public class ConfigActivity extends BaseFragmentActivity implements PositionListener {

  private final String tag = "ConfigActivity";
  private int fragmentType;
  private Fragment currentFragment;
  private android.support.v4.app.FragmentManager fragmentManager;

  private boolean fromGuide = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_detail);

    fragmentManager=mFragments;
    // 12: guide, 13: connect tip, 14: connect wifi
    fragmentType = getIntent().getIntExtra("fragmentType", 12);
    // After a restart, fragmentType is read from the intent again, because positions reported
    // through onPositionChanged are not saved.
    if (savedInstanceState != null && fragmentManager.findFragmentById(R.id.main_content) != null) {
      // the framework has already put the fragments back; the steps report their type again
      fromGuide = fragmentType == 12;
      return;
    }
    android.support.v4.app.FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
    if (fragmentType == 12) {
      fromGuide = true;
      currentFragment=new ConfigGuideFragment();
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    } else if (fragmentType == 13) {
      currentFragment=new ConfigConnectTipFragment();
    } else if (fragmentType
        == 14) {
      fromGuide=false;
      currentFragment=new ConfigConnectWifiFragment();
      Bundle bundle=new Bundle();
      bundle.putBoolean("isFirst",false);
      currentFragment.setArguments(bundle);
    } else {
      finish();
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      return;
    }
    fragmentTransaction.add(R.id.main_content, currentFragment);
    fragmentTransaction.commit();
  }

  @Override public final void onPositionChanged(int position, int subposition) {
    fragmentType = position;
    if (fragmentType
        == 15) {
      if (subposition == 1) {
        if(fromGuide){
          Intent intent=new Intent(this,MainActivity.class);
          startActivity(intent);
          overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
          finish();
        }else{
          sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
          finish();
          overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
      }
    }
  }

  /**
   * Back is acted on at key down by calling onBackPressed directly, and the false return reports
   * the key as unhandled.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
    }
    return false;
  }

  @Override public void onBackPressed() {
    // Cleared before any branch runs, so every back press resets it, including the one that ends
    // in the exit hint.
    AppUtils.configInProgress = false;
    if (fragmentType == 13) {
      if(fromGuide) {
        fragmentType=12;
        super.onBackPressed();
      } else{
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    } else if (fragmentType == 14) {
      if(fromGuide) {
        fragmentType=12;
        super.onBackPressed();
      } else{
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    } else if (fragmentType == 12) {
      AppExitHelper.lastBackClickTime = System.currentTimeMillis();
      // The interval is the time since the previous back press. If the earlier press was at 1000
      // ms and this one at 1500 ms, the interval is 500; the activity backs out only when that is
      // within backPressIntervalMs, and a longer gap shows the hint instead.
      AppExitHelper.currentBackClickTime = AppExitHelper.lastBackClickTime - AppExitHelper.previousBackClickTime;
      AppExitHelper.previousBackClickTime = AppExitHelper.lastBackClickTime;
      if (AppExitHelper.currentBackClickTime > AppExitHelper.backPressIntervalMs) {
        AppExitHelper.showExitHint(this);
        return;
      }
      super.onBackPressed();
    } else if (fragmentType
        == 15) {
      if(fromGuide){
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        super.onBackPressed();
        fragmentType=13;
        // Needs at least one back stack entry left after the super call. Flag 0 pops every entry
        // above the first one and keeps that first one.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),0);
      } else{
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    }
    // Reached on every path except the exit-hint return, including step values with no branch
    // above, which do nothing else.
    AppUtils.onActivityLeave(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // A back press that finishes the activity reaches onActivityLeave here as well as in
    // onBackPressed.
    AppUtils.onActivityLeave(this);
  }
}
