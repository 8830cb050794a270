/*
 * Shows the add-gateway form and, from its scan area, opens a QR code scanner in the main content
 * area. onActivityCreated needs the root view inflated in onCreateView, and it wires the scan
 * area, the back text and the confirm button to listeners that receive this fragment.
 * startQRCodeScan chooses the scan type for the scanner from the gate type argument and from
 * whether a master device is stored.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.QRCodeDecodeFragment;
import com.dordavia.iface.R;
import com.dordavia.util.DevicePrefs;

/**
 * 添加网关
 */
public class AddDeviceGateFragment extends BaseFragment {		
	private final String fragmentTag="AddGateFragment";
	private View rootView;
	private TextView backView;

	private LinearLayout zxingLayout;
	private Button confirmButton;
	EditText snInput;
	EditText pwdInput;

	public AddDeviceGateFragment() {
	}

	void startQRCodeScan() {
		// 32 is used only when reading the argument throws; Bundle.getInt returns 0 for a missing
		// key, so in that case gateType is 0 and the scan type is 8.
		int gateType = 32;
		try {
			gateType = mArguments.getInt("GateOrDoorLock");
		} catch (Exception ex) {
		}
		Fragment scanFragment = new QRCodeDecodeFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		// The back stack entry lets Back return to this form after the scanner replaces it.
		transaction.addToBackStack(null);
		// a door lock (43) with a bound master uses scan type 24, anything else 8
		int scanType = DevicePrefs.getMasterDevice(mActivity) != null && gateType == 43 ? 24 : 8;
		Bundle bundle = new Bundle();
		bundle.putInt("UserNeedScanType", scanType);
		scanFragment.setArguments(bundle);
		transaction.replace(R.id.main_content, scanFragment);
		transaction.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_device_gate,
				container, false);
		// Passing this as the touch listener means BaseFragment implements OnTouchListener and
		// gets every touch on the root view.
		rootView.setOnTouchListener(this);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zxingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_gate_zxing);
		snInput=(EditText)rootView.findViewById(R.id.gateSN);
		pwdInput=(EditText)rootView.findViewById(R.id.gatePWD);
		confirmButton=(Button) rootView.findViewById(R.id.btnConfirm);
		zxingLayout.setOnClickListener(new AddDeviceGateClickListener(this));
		backView=(TextView) rootView.findViewById(R.id.tv_back);
		backView.setOnClickListener(new AddDeviceGateBackClickListener(this));
		confirmButton.setOnClickListener(new AddGateClickListener(this));
	}	
	
	
	
}
