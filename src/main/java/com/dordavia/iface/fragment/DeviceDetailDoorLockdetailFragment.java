/*
 * Shows one door-lock device's details: its title with a "more" action, the Bluetooth switch,
 * firmware version, battery, open state and model label. The data comes from the "switchModel" and
 * "bleFlag" arguments and from the door lock stored in DevicePrefs. The static openFragment slides
 * shareFragment in over this screen and puts it on the back stack. shareFragment must be assigned
 * before that is called.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.model.DoorLockModelView;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.DevicePrefs;
import com.dordavia.view.SwitchButton;

public class DeviceDetailDoorLockdetailFragment extends BaseFragment {
    private final String TAG = "DeviceDetailDoorLockFragment";

    public View rootView;

    Fragment shareFragment;
    public SocketModel deviceModel;
    private SwitchButton bleSwitch;
    private boolean bleEnabled;

    // Shows the next fragment with slide animations and puts it on the back stack
    static void openFragment(DeviceDetailDoorLockdetailFragment fragment) {
        // The bundle set below replaces these arguments, so the next fragment gets only the device
        // under "switchModel".
        fragment.shareFragment.setArguments(fragment.mArguments);
        FragmentTransaction transaction = fragment.manager.beginTransaction();
        // Enter, exit, pop-enter and pop-exit animations, so Back slides the screens the other
        // way.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
        // add, not replace, keeps this detail fragment underneath, and popping the back stack
        // shows it again.
        transaction.add(R.id.main_content, fragment.shareFragment);
        Bundle bundle = new Bundle();
        bundle.putSerializable("switchModel", fragment.deviceModel);
        fragment.shareFragment.setArguments(bundle);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_doorlock_detail,
                container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        deviceModel = (SocketModel) mArguments.get("switchModel");
        // If "bleFlag" is missing, getBoolean returns false and the switch is not checked below.
        bleEnabled = mArguments.getBoolean("bleFlag");

        TitleBar.showTitleBarText(mActivity, rootView, deviceModel.name, R.drawable.icon_titlebar_more, new DoorLockEditClickListener(this));
        bleSwitch = (SwitchButton) mActivity.findViewById(R.id.btnBleEnable);
        TextView tv_support_type = (TextView) mActivity.findViewById(R.id.tv_support_type);
        // Type 200 disables and unchecks the switch; a true bleFlag still checks it further down,
        // but it stays disabled.
        if (deviceModel.type == 200) {
            bleSwitch.setChecked(false);
            bleSwitch.setEnabled(false);
            tv_support_type.setText("该设备不支持蓝牙");
        }

        DoorLockModelView tag = DevicePrefs.getDoorLockDevice(mActivity);
        float tmp = tag.version;
        // A stored version of 1 is shown as "---"; any other value is shown with a "v" prefix.
        if (tmp == 1 || tmp == 1.0f) {
            ((TextView) mActivity.findViewById(R.id.txtdoorlockVersion)).
                    setText("---");
        } else {
            ((TextView) mActivity.findViewById(R.id.txtdoorlockVersion)).
                    setText("v" + tag.version);
        }

        int power = tag.power;

        // A power of 1 is shown as "---"; otherwise it is shown as a percentage, so 85 becomes
        // "85%".
        if (power == 1 || power == 1) {
            ((TextView) mActivity.findViewById(R.id.txtdoorlockPower)).
                    setText("---");
        } else {
            ((TextView) mActivity.findViewById(R.id.txtdoorlockPower)).
                    setText(tag.power + "%");
        }

        ((TextView) mActivity.findViewById(R.id.txtdoorlockstatus)).
                setText(deviceModel.status ? "开" : "关");
        // Only type 201 keeps the values set above and shows "DL32-" plus the stored type, so type
        // 3 gives "DL32-3". Other types overwrite status, version and power with "---" and show
        // "DL31".
        if (deviceModel.type == 201) {
            ((TextView) mActivity.findViewById(R.id.txtdoorlockModelVersion)).
                    setText("DL32" + "-" + tag.type);
        } else {
            ((TextView) mActivity.findViewById(R.id.txtdoorlockstatus)).
                    setText("---");
            ((TextView) mActivity.findViewById(R.id.txtdoorlockVersion)).
                    setText("---");
            ((TextView) mActivity.findViewById(R.id.txtdoorlockPower)).
                    setText("---");


            ((TextView) mActivity.findViewById(R.id.txtdoorlockModelVersion)).
                    setText("DL31");

        }
        if (bleEnabled) {
            bleSwitch.setChecked(true);
        }
        // The listener is attached after the initial setChecked calls, so setting the starting
        // state does not trigger it.
        bleSwitch.setOnCheckedChangeListener(new DoorLockBelCheckListener(this));

    }
}
