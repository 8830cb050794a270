/*
 * Lists remote brands for the device type passed under "type", with a title chosen per type and a
 * side letter bar for jumping. For type 1 it also shows a smart match button and opens a UDP
 * client to the host, with a packet listener and a handler built around SmartMatchMessageHandler,
 * and sendSmartMatchCommand sends the match frame through that client. openACRemoter turns a
 * format code into a model, format and brand and opens the AC remote screen through nextFragment
 * and showNextFragment. onDestroy closes the client and drops the handler.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.IrCodeDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.iface.model._FormatsModel;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;
import com.dordavia.view.SideBar;

/*
 * 添加遥控设备品牌
 */

public class AddDeviceRemoterListFragment extends BaseFragment {

	BrandListAdapter brandAdapter;
	private SideBar sideBar;
	private View rootView;

	/**
	 * These are the hex values that follow the master's MAC in the smart match frame.
	 */
	String deviceId = "00000000";
	String passCode = "0000";
	int deviceType;
	UdpSocketClient connector;
	byte[] commandBytes;

	private final String fragmentTag = "AddDeviceRemoterListFragment";

	ExpandableListView brandList;

	public AddDeviceRemoterListFragment() {
	}

	MasterModel masterModel;

	/**
	 * Example: if the brand's model_list is "A1,B2,C3" and the model code is "B2", currentIndex
	 * becomes 1, and a code that is not in the list leaves it at 0. Both format and brand must be
	 * found, otherwise only a toast is shown.
	 */
	void openACRemoter(String code) {
		_ModelsModel model = IrCodeDao.queryModelByFormat(mActivity, code);
		_FormatsModel format = IrCodeDao.queryFormat(mActivity, code, 1);
		_BrandsModel brand = IrCodeDao.queryBrandByModel(mActivity, model.m_code);
		if (format != null && brand != null) {
			String[] codeList = brand.model_list.split(",");
			int currentIndex = 0;
			for (int k = 0; k < codeList.length; k++) {
				if (model.m_code.equals(codeList[k])) {
					currentIndex = k;
					break;
				}
			}
			nextFragment = new DeviceDetailACRemoterFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("_ModelsModel", model);
			bundle.putSerializable("_FormatsModel", format);
			bundle.putSerializable("mCodeList", codeList);
			bundle.putSerializable("currentIndex", currentIndex);
			bundle.putSerializable("BrandsModel", brand);
			bundle.putInt("type", 102);
			nextFragment.setArguments(bundle);
			showNextFragment();
			return;
		}
		AppUtils.showToast(mActivity, R.string.string_cannotdiscriminateAC);
	}

	void sendSmartMatchCommand() {
		// commandSent is set and the loading dialog shown before the master check, so both happen
		// even when no master is stored and nothing is sent.
		commandSent = true;
		LoadingDialog.showWithCallback(mActivity, false, true, null);
		if (masterModel != null) {
			// 0xA5 header, then the master's MAC, the device id and the pass code
			commandBytes = ByteUtils.concatBytes(new byte[] { -91 },
					ByteUtils.hexToBytes(masterModel.mac),
					ByteUtils.hexToBytes(deviceId),
					ByteUtils.hexToBytes(passCode));
			if (connector != null) {
				new StringBuilder("发送指令：").append(ByteUtils.bytesToHex(commandBytes));
				// commandBytes keeps the frame without the trailer; the sent packet adds bytes 17
				// and 85 and then whatever appendChecksum appends.
				connector.send(ByteUtils.appendChecksum(ByteUtils.concatBytes(commandBytes, new byte[] {17, 85})));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_device_remoter_list,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int cache = R.string.string_AC_brands;
		// Without arguments deviceType stays 0, and the title falls through to the AC brands
		// default.
		if (mArguments != null) {
			deviceType = mArguments.getInt("type");
		}

		if (deviceType == 1) {
			cache = R.string.string_AC_brands;
			rootView.findViewById(R.id.btnSmartMatch).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btnSmartMatch).setOnClickListener(
					new AddRemoterListClickListener(this));
		} else if (deviceType == 2) {
			cache = R.string.string_TV_brands;
		} else if (deviceType == 3) {
			cache = R.string.string_STB_brands;
		} else if (deviceType == 4) {
			cache = R.string.string_DVD_brands;
		} else if (deviceType == 5) {
			cache = R.string.string_FAN_brands;
		} else if (deviceType == 6) {
			cache = R.string.string_airCleaner_brands;
		} else if (deviceType == 7) {
			// Types 7, 8 and 9 all share the IPTV brands title.
			cache = R.string.string_IPTV_brands;
		} else if (deviceType == 8) {
			cache = R.string.string_IPTV_brands;
		} else if (deviceType == 9) {
			cache = R.string.string_IPTV_brands;
		} else {
			cache = R.string.string_AC_brands;
		}
		TitleBar.showTitleBarWithRight(mActivity, rootView, cache,
				R.drawable.icon_menu_search, new OpenSearchClick(this));
		brandList = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView);

		brandAdapter = new BrandListAdapter(this);
		brandList.setAdapter(brandAdapter);
		brandAdapter.notifyDataSetChanged();
		// The first two brand groups start expanded.
		brandList.expandGroup(0);
		brandList.expandGroup(1);

		brandList.setOnChildClickListener(new RemoterBrandClickListener(this));

		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		TextView dialog = (TextView) rootView.findViewById(R.id.sidebartip);
		dialog.setVisibility(View.INVISIBLE);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SectionIndexSelectListener(this));

		if (deviceType == 1) {
			masterModel = DevicePrefs.getMasterDevice(mActivity);

			LoadingDialog.dismissAll();
			LoadingDialog.dismissAll();
			// An existing handler is reused, so SmartMatchMessageHandler is created once until onDestroy()
			// clears it.
			if (handler == null) {
				handler = new Handler(new SmartMatchMessageHandler(this));
			}

			// Only type 1 opens a socket, so for any other type onDestroy finds connector null and
			// skips the close.
			connector = new UdpSocketClient();
			connector.init(mActivity,
					AppUtils.getHostAddress(mActivity),
					AppUtils.getHostPort(mActivity),
					AppUtils.isGatewayMode(mActivity) ? 4 : -1);
			connector.setPacketListener(new AddRemoterPacketListener(this));
			new Thread(connector).start();
		}

	}

	Handler handler;
	boolean commandSent = false;

	/**
	 * Adds nextFragment over the main content, so it must be set first, as openACRemoter does.
	 */
	void showNextFragment() {

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		transaction.addToBackStack(null);
		transaction.add(R.id.main_content, nextFragment);
		transaction.commit();
	}

	Fragment nextFragment;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (connector != null && mActivity != null) {
			AppUtils.closeSocketClient(mActivity, connector);
			// Nulling connector also stops sendSmartMatchCommand from sending through the closed
			// client, since it checks for null.
			connector = null;
		}
		if (handler != null) {
			handler = null;
		}
	}
}
