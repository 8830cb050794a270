/*
 * Validates the gate serial typed into AddDeviceGateFragment and, if it passes, opens
 * EditDeviceGateFragment to create that gate. The checks run in order: empty, format, already
 * stored, then the optional password. The first failure shows a toast and stops.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.dordavia.database.GateDao;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

final class AddGateClickListener implements View.OnClickListener {

    final AddDeviceGateFragment fragment;

    AddGateClickListener(AddDeviceGateFragment fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public final void onClick(View button) {
		
		// 获取sn号
		String sn = fragment.snInput.getText().toString().toUpperCase();
		
		if (TextUtils.isEmpty(sn)) {
			AppUtils.showToast(fragment.mActivity, R.string.string_inputthegatenumber);
		} else {
			if (!AppUtils.isValidGateNumber(sn)) {
				AppUtils.showToast(fragment.mActivity, R.string.string_gatenumberinvalid);
			} else {
				// 查询该号码是否已经添加
				if (GateDao.findBySnAndNum(fragment.mActivity, sn, 1) != null) {
					AppUtils.showToast(fragment.mActivity, R.string.string_gatehadAdd);
				}else {
					//判断是默认密码还是设置设备密码
					if (!AppUtils.isEmpty(fragment.pwdInput.getText().toString().trim())){
						//判断密码是否8位
						if (fragment.pwdInput.getText().toString().trim().length()!=8){
							AppUtils.showToast(fragment.mActivity, R.string.string_input8numberpsw);
							return;
						}
						DevicePrefs.setDefaultPrefString(fragment.mActivity, sn, fragment.pwdInput.getText().toString().trim());
					}
					EditDeviceGateFragment editDeviceGateFragment = new EditDeviceGateFragment();
					Bundle data = new Bundle();
					data.putString("sn", sn);
					// Always true here, since this path is reached only for a serial that GateDao
					// has not found.
					data.putBoolean("isCreate", true);
					editDeviceGateFragment.setArguments(data);

					FragmentTransaction trans = fragment.manager.beginTransaction();
					trans.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
					trans.replace(R.id.main_content, editDeviceGateFragment);
					trans.commit();

				}
			}
		}
	}
	
}
