/*
 * Lists candidate devices and reports the tapped one back through a broadcast. The
 * "selecRelayDevices" argument chooses the mode. Relay mode loads controllable slavers minus the
 * socket being configured, and infrared mode loads base-type-1 slavers. onItemClick sends the
 * chosen SlaverModel under "RelayModel" with a mode-specific action, then pops back.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordavia.adapter.SlaverDeviceAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceRelayListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@SuppressWarnings("unused")
	private final String tag = "SelectDeviceRelayListFragment";
	private View rootView;
	private SocketModel socketModel;
	private boolean selectRelayDevices=false;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_select_relay_list, container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Defaults to infrared mode when no arguments were given.
		selectRelayDevices=false;
		if (mArguments != null) {
			selectRelayDevices=mArguments.getBoolean("selecRelayDevices", false);
		}
		TitleBar.showTitleBar(mActivity, rootView, selectRelayDevices?R.string.string_laydevices:R.string.string_infrared);
		
		if (mArguments != null) {
			socketModel=(SocketModel) mArguments.get("switchModel");
		}

		List<SlaverModel> slaveModels = new ArrayList<SlaverModel>();
		if(selectRelayDevices) {
			slaveModels = SlaverDao.loadControllableSlavers(mActivity);
			// Drops the configured socket by case-insensitive MAC so it cannot be picked as its
			// own relay. Only the first match is removed, and the break ends the for-each before
			// the iterator advances over the modified list.
			if(socketModel!=null) {
				if(slaveModels.size()>0) {
					for(SlaverModel model:slaveModels) {
						if(model.mac.equalsIgnoreCase(socketModel.mac)) {
							slaveModels.remove(model);
							break;
						}
					}
				}
			}
		}else {
			slaveModels = SlaverDao.loadBaseType1Slavers(mActivity);
		}
		ListView listview = (ListView) mActivity.findViewById(R.id.devicesupportRelayList);
		SlaverDeviceAdapter adapter = new SlaverDeviceAdapter(mActivity);
		listview.setAdapter(adapter);
		// The list is handed to the adapter after setAdapter, and notifyDataSetChanged makes the
		// ListView redraw with it.
		adapter.slaves = slaveModels;
		adapter.notifyDataSetChanged();
		listview.setOnItemClickListener(this);
		
		// An empty result still shows an empty list; the toast is the only feedback.
		if (slaveModels.size()==0){
			AppUtils.showToast(mActivity, "你尚未添加支持的设备！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows with no item are ignored, so nothing is broadcast for them.
		Object obj = parent.getAdapter().getItem(position);
		if (obj == null) {
			return;
		}
		SlaverModel model = (SlaverModel) obj;
		// 返回selectDeviceRelay
		Intent intent = new Intent();
		intent.putExtra("RelayModel", model);
		// The action must match what SelectDeviceRelayFragment filters for: relay mode and
		// infrared mode use different actions.
		intent.setAction(selectRelayDevices?"ACTION_SelecRelayModel":"ACTION_SelecInfraredSend");
		mActivity.sendBroadcast(intent);
		mActivity.onBackPressed();
	}

}
