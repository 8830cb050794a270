/*
 * Shows a form for a Wi-Fi network name and password and passes both values to a waiting screen.
 * onCreateView inflates the layout and keeps the soft keyboard hidden. onActivityCreated then
 * finds its views through the activity, fills the SSID field from a saved preference, and attaches
 * listener objects that each get this fragment. It also fills a list from WifiHelper using the
 * stored master SSID. openWaitingFragment reads both fields when it is called, so it can only run
 * after onActivityCreated has bound them.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.net.WifiHelper;
import com.dordavia.util.AppConstants;
import com.dordavia.util.DevicePrefs;
import com.dordavia.view.CustomerEditText;

import java.util.ArrayList;

public class ConfigUploadFragment extends BaseFragment{
	CustomerEditText ssidEdit,passwordEdit;
	private Button uploadButton;
	ListView ssidList;
	ConfigUploadWifiAdapter ssidAdapter;
	TextView tipText;
    ImageView helpImage;
	LayoutInflater inflater;
	private final String logTag2 = "MainConfigUploadFragment";

	/**
	 * 打开等待界面，传入SSID与密码
	 */
	static void openWaitingFragment(ConfigUploadFragment fragment) {
		// Static and package-visible so listener classes holding the fragment can call it;
		// ssidEdit and passwordEdit must already be bound, or reading their text throws a
		// NullPointerException.
		Fragment waitingFragment = new WaitingMarterFragment();
		android.support.v4.app.FragmentTransaction transaction = fragment.manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
		// On the back stack, so Back pops the waiting screen and shows this form again with its
		// fields unchanged.
		transaction.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putString("SSID", fragment.ssidEdit.getText().toString());
		bundle.putString("password", fragment.passwordEdit.getText().toString());
		waitingFragment.setArguments(bundle);
		// add, not replace, keeps this fragment's view under the new one in main_content.
		transaction.add(R.id.main_content, waitingFragment);
		transaction.commit();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_config_upload, container, false);
        rootView.setOnTouchListener(this);
        //设置Activity的键盘模式,始终隐藏软键盘
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mListener.onPositionChanged(15, 0);
		View viewTitle=mActivity.findViewById(R.id.config_upload);
		TitleBar.fillTitleBarResId(mActivity, viewTitle, R.string.string_inputPSW, null, 0, null);

        // Views are found through mActivity, not the returned rootView; this works because the
        // fragment's view is attached by the time onActivityCreated runs.
        ssidList=(ListView)mActivity.findViewById(R.id.listView_SSID);
        tipText=(TextView)mActivity.findViewById(R.id.txt_content_tip);
        helpImage=(ImageView)mActivity.findViewById(R.id.connect_img_help);
		helpImage.setOnClickListener(new ConfigUploadHideClickListener(this));
        ssidEdit=(CustomerEditText)mActivity.findViewById(R.id.config_SSID);
		ssidEdit.setTag("0");
        passwordEdit=(CustomerEditText)mActivity.findViewById(R.id.config_PWD);
        passwordEdit.setTag("0");
		// The SSID field starts with the saved home Wi-Fi value, which the user can edit or
		// replace from the dropdown.
		String homeSsid= DevicePrefs.getDefaultPrefString(mActivity, AppConstants.homeWifiSsidKey);
		ssidEdit.setText(homeSsid);

		ssidEdit.setDrawableRightListener(new ConfigUploadDropdownToggleListener(this));
		// set the custom drawable right toggle listener
		passwordEdit.setDrawableRightListener(new ConfigUploadPasswordVisibilityListener(this));

        uploadButton=(Button)mActivity.findViewById(R.id.upload_config);
        uploadButton.setOnClickListener(new ConfigUploadNextClickListener(this));

		// Password gets focus with the caret at position 0, and a runnable holding this fragment
		// runs 300 ms later on the main thread's Handler.
		passwordEdit.requestFocus();
		passwordEdit.setSelection(0);
		new Handler().postDelayed(new ConfigUploadFocusRunnable(this), 300);

        tipText.setTag("0");
        tipText.setOnClickListener(new ConfigUploadDropdownClickListener(this));

		String masterSsid = DevicePrefs.getDefaultPrefString(mActivity, AppConstants.masterSsidKey);
		// The adapter gets this fragment so its rows can reach the fragment's fields.
		ArrayList<String> list=WifiHelper.getOtherSsids(mActivity, masterSsid);
        ssidAdapter = new ConfigUploadWifiAdapter(ConfigUploadFragment.this,list);
        ssidList.setAdapter(ssidAdapter);
        ssidList.setOnItemClickListener(new ConfigUploadWifiItemClickListener(this));
	}
}
