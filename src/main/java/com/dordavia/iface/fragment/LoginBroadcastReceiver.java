/*
 * Handles broadcasts for the login page. On Action_getWXUserInfoSucceed it builds a new user model
 * from the userName, userFace and thirdPartyID extras, initializes it with mode 2 and inserts it
 * locally. On Action_getResetPaswSucceed it fills the mobile field with the number sent and shows
 * a toast.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.UserModel;
import com.dordavia.util.AppUtils;

final class LoginBroadcastReceiver extends BroadcastReceiver {
	
	final UserLoginFragment fragment;

	LoginBroadcastReceiver(UserLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Switching on a String throws NullPointerException when the intent has no action; any
		// other action does nothing.
		switch (action) {
			case "Action_getWXUserInfoSucceed":
				fragment.userModel = new UserModel();
				fragment.userModel.userName = intent.getExtras().getString("userName");
				fragment.userModel.userFace = intent.getExtras().getString("userFace");
				fragment.userModel.thirdPartyID = intent.getExtras().getString("thirdPartyID");

				// initUser runs on the model just built from the extras before that model is
				// inserted into the database.
				UserLoginFragment.initUser(fragment, 2);
				UserDao.insertUser(fragment.mActivity, fragment.userModel);
				break;

			case "Action_getResetPaswSucceed":
				// When the mobile field has not been built yet, only the toast is shown.
				if (fragment.mobileInput != null)
					fragment.mobileInput.setText(intent.getExtras().getString("ResetPaswSucceedMobileNum"));

				AppUtils.showToast(fragment.mActivity, R.string.string_resetPaswSucceed_login);
				break;
		}
	}
}
