/*
 * Handles the message sent once third-party user info is fetched. A non-null userModel counts as
 * success: it is updated in the local database when a local user exists, inserted otherwise, and
 * then initUser runs with mode 1. A null userModel shows a toast and closes the loading dialog.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.LoadingDialog;

final class LoginResultHandler implements Handler.Callback {

	final UserLoginFragment fragment;

	LoginResultHandler(UserLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean handleMessage(Message msg) {
        if (fragment.userModel != null) {
            // 更新或插入本地数据
            if (AppUtils.getLocalUser(fragment.mActivity) != null)
                UserDao.updateUser(fragment.mActivity, fragment.userModel);
            else
                UserDao.insertUser(fragment.mActivity, fragment.userModel);
            UserLoginFragment.initUser(fragment, 1);
        } else {
            // what 1 comes from QqAuthListener.onError and shows the network error; any other
            // value, such as 0 after a cancel, shows the parse error.
            if (msg.what == 1)
                AppUtils.showToast(fragment.mActivity, R.string.string_NetWorderror);
            else
                AppUtils.showToast(fragment.mActivity, R.string.string_networdParserError);
            LoadingDialog.dismissAll();
        }
		// Returning true marks the message handled.
		return true;
	}
}
