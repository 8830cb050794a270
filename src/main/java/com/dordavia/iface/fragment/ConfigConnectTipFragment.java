/*
 * Shows the host connection tip step: a two-frame sprite animation, a help image that toggles the
 * tip text, and a next button. The listener classes call showConnectWifi to move on to
 * ConfigConnectWifiFragment. The "isFirst" argument decides whether that screen is added on the
 * back stack or replaces this one. The animation is stopped both when moving on and when the view
 * is destroyed.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.SpriteDrawable;

public class ConfigConnectTipFragment extends BaseFragment
{
	private View view;
	private String tag = "ConfigConnectTipFragment";

	/**
	 * Read from the "isFirst" argument; when true, later steps are stacked so Back can return to
	 * them.
	 */
	boolean isFirst;

	ImageView animImage, helpImage;
	SpriteDrawable tipAnimation;
   
	/**
	 * When isFirst is set, the wifi screen is added and pushed so Back returns here; otherwise it
	 * replaces this screen with no back stack entry. The commit and the animation stop happen only
	 * while mActivity is set, and tipAnimation must still exist, so this must be called before
	 * onDestroyView clears it.
	 */
	static void showConnectWifi(ConfigConnectTipFragment fragment)
	{
		ConfigConnectWifiFragment wifiFragment = new ConfigConnectWifiFragment();
		FragmentTransaction ft = fragment.manager.beginTransaction();
		ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		if (fragment.isFirst)
		{
			ft.add(R.id.main_content, wifiFragment);
			ft.addToBackStack(null);
		}
		else
		{
			ft.replace(R.id.main_content, wifiFragment);
		}
		if (fragment.mActivity != null)
		{
			ft.commit();
			if (fragment.tipAnimation.isRunning())
			{
				fragment.tipAnimation.stop();
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_config_connect_tip, container, false);
		view.setOnTouchListener(this);
		return view;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// Cleared on detach; onActivityCreated calls it, so the fragment must be attached to a
		// listener by then.
		mListener = null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Reports 13 and 0 to the listener before the screen is filled in.
		mListener.onPositionChanged(13, 0);

        TitleBar.fillTitleBarResId(mActivity, view, R.string.string_hostConnect, null, 0, null);

        if (mArguments != null) {
			isFirst = mArguments.getBoolean("isFirst");
		}

		animImage = (ImageView) mActivity.findViewById(R.id.anim_ImageView);
		helpImage = (ImageView) mActivity.findViewById(R.id.connect_img_help);

		final View tipContent = mActivity.findViewById(R.id.txt_TipContent);

		helpImage.setOnClickListener(new TipVisibilityClickListener(this, tipContent));

		// The tip view's tag starts at "0" before TipTagClickListener is attached to it.
		tipContent.setTag("0");
		tipContent.setOnClickListener(new TipTagClickListener(this));

        Button btnNext = (Button) mActivity.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new NextStepClickListener(this));
        
        // Cycles between connect_tip1 and connect_tip2 in animImage.
        tipAnimation = new SpriteDrawable(mActivity,animImage,
	      			new int[]{R.drawable.connect_tip1,R.drawable.connect_tip2});
        
        tipAnimation.start();
	}
	
	
    @Override
	public final void onDestroyView()
    {
		super.onDestroyView();
		
		if(this.tipAnimation != null)
		{
    		this.tipAnimation.stop();
		}
    	
		// Cleared after stopping; together with the null check above, this makes a repeated call
		// do nothing.
		this.tipAnimation = null;
	}
}
