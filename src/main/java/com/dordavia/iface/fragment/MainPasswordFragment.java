/*
 * Shows the lock settings page. The switch shows whether the "PassWord" preference is non-empty,
 * and the change-pattern row is visible only when it is. Turning the switch pushes
 * MainDrawPasswordFragment in mode 1 (set) when no pattern is stored, or mode 2 (turn off) when
 * one is. The change button pushes mode 3. refreshLockState runs on every resume. It uses
 * ignoreCheckChange so that its own setChecked call does not open the draw screen.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.util.AppUtils;
import com.dordavia.view.SwitchButton;

public class MainPasswordFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private View contentView;
    private SwitchButton lockSwitch;
    /**
     * Set before a setChecked from code, so onCheckedChanged drops the resulting callback instead
     * of treating it as a user toggle.
     */
    private boolean ignoreCheckChange;
    private final String tag = "MainPasswordFragment";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater
                .inflate(R.layout.fragment_main_password, container, false);
		contentView.setOnTouchListener(this);
        return contentView;
    }

    public final void refreshLockState(boolean patchCB) {
        ignoreCheckChange = patchCB;
        // The switch is checked exactly when the stored pattern is non-empty.
        lockSwitch.setChecked(!AppUtils.isEmpty(
                AppUtils.getStringPref(mActivity, "PassWord")));

        if (!AppUtils.isEmpty(
                AppUtils.getStringPref(mActivity, "PassWord"))) {
        	mActivity.findViewById(R.id.changePswWarp).setVisibility(
                    View.VISIBLE);
        } else
        {
        	mActivity.findViewById(R.id.changePswWarp).setVisibility(
                    View.GONE);
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared here in case setChecked made no change and so fired no callback. Otherwise the
        // user's next toggle would be swallowed.
        ignoreCheckChange = false;

    }
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListener.onPositionChanged(16, 0);
        TitleBar.fillTitleBarText(mActivity, contentView,
                mActivity.getResources().getString(R.string.String_setPsw),
                R.drawable.icon_titlebar_back, null, 0, null);
        lockSwitch = (SwitchButton) mActivity.findViewById(R.id.sbtn_lock);
        mActivity.findViewById(R.id.BtnChangPsw).setOnClickListener(this);
        lockSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshLockState(true);

    }

 
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is used once: it suppresses one callback and then resets.
        if (ignoreCheckChange) {
            ignoreCheckChange = false;
            return;
        }
        // User toggles go through onClick with the switch view, so they share the tap path.
        onClick(buttonView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sbtn_lock:

            // The mode comes from the stored pattern: empty opens mode 1 to set one, and non-empty
            // opens mode 2 to remove it.
            if (AppUtils.isEmpty(
                    AppUtils.getStringPref(mActivity, "PassWord"))) {
            	openPasswordFragment(1);

            } else {
            	openPasswordFragment(2);
            }
            break;
        case R.id.BtnChangPsw:
        	openPasswordFragment(3);
            break;
        default:
            break;
        }
    }

	private void openPasswordFragment(int type) {
		// The draw screen is pushed only when isFastClick returns false.
		if (!AppUtils.isFastClick()) {

			manager = mActivity.getSupportFragmentManager();
			Fragment newFragment = new MainDrawPasswordFragment();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left, R.anim.in_from_left,
					R.anim.out_to_right);
			//参数 1-设置新密码 2-关闭密码 3-修改密码
			Bundle bundle = new Bundle();
			// The key, spelled with three s, must match what MainDrawPasswordFragment reads in
			// onActivityCreated.
			bundle.putInt("PassswordType", type);
			newFragment.setArguments(bundle);
			// The fragment is added over main_content and put on the back stack, so back returns
			// to this page.
			transaction.add(R.id.main_content, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
			((MainActivity) mActivity).lockDrawer();
		}
	}
}
