/*
 * Presents a grid of remote-controlled appliance types and opens the matching remote screen as a
 * new fragment over the main content. onActivityCreated builds the grid items from parallel image
 * and label arrays, sizes the grid to its rows and derives cell sizes from the display. A grid tap
 * turns the tapped label into a type code and arguments. The custom button opens RemoteTypeDialog
 * with an AddDeviceModeCallback on this fragment. Each screen is added, not replaced, with slide
 * animations and a back stack entry.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.view.RemoteTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑遥控设备
 */
public class AddDeviceRemoterFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener {
	private final String fragmentTag = "EditDeviceRemotetFragment";
	private View rootView;
	private GridView gridView;
	private Button customButton;
	int columnWidth;
	int displayHeight;
	Fragment currentFragment;

	public AddDeviceRemoterFragment() {
	}

	/**
	 * Sets the grid height to the sum of the heights of the first item in each row of three.
	 * Example: 9 items visits positions 0, 3 and 6, so three heights are summed, and a 10th item
	 * would add a fourth row from position 9. The margins are also reset to zero, which needs the
	 * grid's layout params to be MarginLayoutParams or the cast fails.
	 */
	private static void setGridViewHeight(GridView mGridView) {
		ListAdapter mAdapter = mGridView.getAdapter();
		if (mAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i += 3) // listAdapter.getCount()返回数据项的数目
		{
			View listItem = mAdapter.getView(i, null, mGridView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计每行首个子项的高度
		}

		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		params.height = totalHeight;
		MarginLayoutParams mp = (MarginLayoutParams) params;
		mp.setMargins(0, 0, 0, 0);
		mGridView.setLayoutParams(params);
	}

	/**
	 * Each type code selects its custom remote fragment, which then opens with an empty argument
	 * bundle and is added over the main content with a back stack entry.
	 */
	void openCustomRemoter(int type) {
		switch (type) {
		case 101:
			currentFragment = new DeviceDetailCusTVRemoterFragment();
			break;
		case 102:
			currentFragment = new DeviceDetailCusACRemoterFragment();
			break;
		case 103:
			currentFragment = new DeviceDetailCusSTBRemoterFragment();
			break;
		case 150:
			currentFragment = new DeviceDetailCusIPTVRemoterFragment();
			break;
		default:
			break;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		transaction.addToBackStack(null);
		currentFragment.setArguments(new Bundle());
		transaction.add(R.id.main_content, currentFragment);
		transaction.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_device_remoter,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TitleBar.fillTitleBarResId(mActivity, rootView,
				R.string.string_selectFamilydevicetype, null, 0, null);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		customButton = (Button) rootView.findViewById(R.id.btnCustom);

		gridView.setOnItemClickListener(this);
		customButton.setOnClickListener(this);
		// 添加Item到网格中
		int[] imgIndex = { R.drawable.infrared_tv,
				R.drawable.infrared_conditional, R.drawable.infrared_box,
				R.drawable.infrared_fan, R.drawable.infrared_dvd,
				R.drawable.infrared_rojector, R.drawable.infrared_iptv,
				R.drawable.infrared_mi, R.drawable.infrared_letv };
		String[] txtIndex = { "电视机", "空调", "机顶盒", "风扇", "DVD_VCD", "空气净化器",
				"IPTV", "小米盒子", "乐视TV" };

		List<Map<String, Object>> gridItemList = new ArrayList<Map<String, Object>>();
		for (int k = 0; k < imgIndex.length; k++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgIndex[k]);
			map.put("txt", txtIndex[k]);
			gridItemList.add(map);
		}
		Display display = mActivity.getWindowManager().getDefaultDisplay();

		displayHeight = display.getHeight();
		new StringBuilder().append(displayHeight).append("   =========")
				.append(customButton.getHeight());

		// Each column gets a third of the display width, for example 360 pixels on a
		// 1080-pixel-wide display.
		columnWidth = display.getWidth() / 3;

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Worked example: a 1920-pixel-high display at density 3 loses 143 * 3 = 429 pixels, which
		// leaves 1491, and a third of that gives 497.
		int dp143 = (int) (143 * dm.density);
		displayHeight -= dp143;
		displayHeight = displayHeight / 3;

		RemoterDeviceAdapter adapter = new RemoterDeviceAdapter(this,
				mActivity, gridItemList, new String[] { "txt" },
				new int[] { R.id.txt });

		gridView.setAdapter(adapter);
		// The adapter must be set before sizing, because setGridViewHeight returns early when the
		// grid has none.
		setGridViewHeight(gridView);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// A new RemoteTypeDialog is shown only when AppUtils.isFastDoubleClick(300) returns false.
		if (!AppUtils.isFastDoubleClick(300)) {
			RemoteTypeDialog dialog = new RemoteTypeDialog(mActivity);
			dialog.listener=new AddDeviceModeCallback(this);
			dialog.show();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long l) {

		TextView tv = (TextView) view.findViewById(R.id.txt);
		String str = tv.getText().toString();
		// Labels map to type codes: air conditioner 1, TV 2, set-top box 3, DVD_VCD 4, fan 5, air
		// purifier 6 and IPTV 7 open AddDeviceRemoterListFragment, and the last two box labels,
		// 151 and 152, open DeviceDetailMIRemoterFragment.
		int cache = -1;
		if ("电视机".equals(str)) {
			cache = 2;
			currentFragment = new AddDeviceRemoterListFragment();
		} else if ("空调".equals(str)) {
			cache = 1;
			currentFragment = new AddDeviceRemoterListFragment();
		} else if ("机顶盒".equals(str)) {
			cache = 3;
			currentFragment = new AddDeviceRemoterListFragment();
		} else if ("风扇".equals(str)) {
			cache = 5;
			currentFragment = new AddDeviceRemoterListFragment();
		} else if ("DVD_VCD".equals(str)) {
			cache = 4;
			currentFragment = new AddDeviceRemoterListFragment();
		} else if ("空气净化器".equals(str)) {
			cache = 6;
			currentFragment = new AddDeviceRemoterListFragment();
		} else if ("IPTV".equals(str)) {
			cache = 7;
			currentFragment = new AddDeviceRemoterListFragment();
		} else if ("小米盒子".equals(str)) {
			cache = 151;
			currentFragment = new DeviceDetailMIRemoterFragment();
		} else if ("乐视TV".equals(str)) {
			cache = 152;
			currentFragment = new DeviceDetailMIRemoterFragment();
		}

		Bundle mBundle = new Bundle();
		mBundle.putInt("type", cache);
		// Codes 151 and 152 also carry a second key next to "type": MiFlag set to 1, or LeTvFlag
		// set to 2.
		if (cache == 151) {
			mBundle.putInt("MiFlag", 1);
		} else if (cache == 152) {
			mBundle.putInt("LeTvFlag", 2);
		}
		currentFragment.setArguments(mBundle);

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		transaction.addToBackStack(null);
		transaction.add(R.id.main_content, currentFragment);
		transaction.commit();
	}
}
