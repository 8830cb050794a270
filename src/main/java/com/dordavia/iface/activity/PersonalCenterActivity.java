/*
 * Hosts the personal center screen in the main_content container, with a PersonalMainFragment at
 * its root. That fragment is created on a fresh start, or found among the restored fragments after
 * recreation. A position change to 41 pops the top screen and tells the root fragment to refresh
 * its bound-mobile text. Back presses play the platform slide-in-left and slide-out-right
 * animations.
 */
package com.dordavia.iface.activity;

import android.os.Bundle;

import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.PositionListener;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.PersonalMainFragment;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity extends BaseFragmentActivity implements PositionListener {

    private final String tag = "PersonalCenterActivity";

    private android.support.v4.app.FragmentManager fragmentManager;


    /**
     * Kept so position 41 can reach the root fragment; it stays null if a restore brings back no
     * PersonalMainFragment.
     */
    private PersonalMainFragment personalFragment;

    @Override
    public final void onPositionChanged(int currentPosition, int target) {

        switch (currentPosition) {
            case 41:
                // Calls the base back handling directly, so this class's slide animation is not
                // played here.
                super.onBackPressed();
                if (personalFragment != null) {
                    personalFragment.refreshBindMobileText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 当s返回按钮按下时触发该事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);

        fragmentManager = this.mFragments;
        if (savedInstanceState != null && fragmentManager.findFragmentById(R.id.main_content) != null) {
            // the framework has already put the fragments back; keep a reference to the main one,
            // which need not be the top one
            for (android.support.v4.app.Fragment restored : fragmentManager.getFragments()) {
                if (restored instanceof PersonalMainFragment) {
                    personalFragment = (PersonalMainFragment) restored;
                }
            }
            return;
        }
        // Reached on a fresh start, or when nothing was restored into main_content, so a new root
        // fragment is added.
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        personalFragment = new PersonalMainFragment();
        transaction.add(R.id.main_content, personalFragment);
        transaction.commit();
    }
}
