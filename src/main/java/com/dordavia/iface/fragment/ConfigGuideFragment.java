/*
 * Entry screen of the configuration guide with three buttons. One-key starts the flow by adding
 * ConfigConnectTipFragment with "isFirst" true under the back stack name "ConfigGuide". Skip opens
 * MainActivity and finishes the current activity. Help toggles the help text.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.util.AppUtils;

public class ConfigGuideFragment extends BaseFragment implements OnClickListener
{
    private final String tag = "MainConfigGuideFragment";

    private Button oneKeyButton;
    private Button skipButton;
    private Button helpButton;
    private TextView helpWrap;
    private FragmentManager fragmentManager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_config_guide, container, false);
        // The static flag is set whenever this view is created.
        AppUtils.inConfigPage = true;
        return view;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The buttons are found through the activity, so the inflated layout must already be
        // attached when onActivityCreated runs.
        oneKeyButton = (Button) mActivity.findViewById(R.id.config_onekey);
        skipButton = (Button) mActivity.findViewById(R.id.config_skip);
        helpButton = (Button) mActivity.findViewById(R.id.config_help);

        oneKeyButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        helpWrap = (TextView) mActivity.findViewById(R.id.config_help_wrap);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.config_onekey:
			fragmentManager = mActivity.getSupportFragmentManager();
            {
                Fragment fragment2 = new ConfigConnectTipFragment();
                Bundle arguments = new Bundle();
                // With isFirst true, the tip screen and the wifi screen after it are each added
                // and pushed on the back stack rather than replacing one another.
                arguments.putBoolean("isFirst", true);
                fragment2.setArguments(arguments);

                FragmentTransaction ft2 = fragmentManager.beginTransaction();
                ft2.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                        R.anim.in_from_left, R.anim.out_to_right);
                ft2.add(R.id.main_content, fragment2);
                // The named entry lets the flow be popped back to this guide by the name
                // "ConfigGuide".
                ft2.addToBackStack("ConfigGuide");
                ft2.commit();
		    }
			
			break;
		case R.id.config_skip:
			// Leaves the guide entirely: MainActivity starts with a slide animation and this
			// activity is finished.
			startActivity(new Intent(mActivity, MainActivity.class));
			mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			mActivity.finish();
			break;
		case R.id.config_help:
			// Any state other than VISIBLE, including INVISIBLE, switches the help text to
			// VISIBLE; VISIBLE switches it to GONE.
			if (helpWrap.getVisibility() == View.VISIBLE)
			{
				helpWrap.setVisibility(View.GONE);
			}
			else
			{
				helpWrap.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
