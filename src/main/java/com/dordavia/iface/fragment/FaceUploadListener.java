/*
 * Tracks an avatar upload for the personal page. Start and progress show the loading dialog.
 * Success stores the returned value as the user's face, saves the user and broadcasts
 * ACTION_ChangUserFace. Error and finish both refresh the avatar shown.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;

import com.dordavia.database.UserDao;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.UploadCallback;

final class FaceUploadListener implements UploadCallback {

	final PersonalMainFragment fragment;

	FaceUploadListener(PersonalMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStarted() {
        LoadingDialog.showWithCallback(fragment.mActivity, false, true, null);
	}

	@Override
	public final void onProgress() {
        LoadingDialog.showWithCallback(fragment.mActivity, false, true, null);
	}

	@Override
	public final void onSuccess(ErrorTip error) {
		LoadingDialog.dismissAll();

		// The result arrives as an ErrorTip: when enabled is false it is shown as the failure
		// message, otherwise tipTitle carries the new face value.
		if (!error.enabled) {
			error.showTip(fragment.mActivity);
			return;
		}

		fragment.user.userFace = error.tipTitle;
		//通过关键字段更新数据库
		UserDao.updateUser(fragment.mActivity, fragment.user);

		//发送更新接收器
		fragment.mActivity.sendBroadcast(new Intent("ACTION_ChangUserFace"));
	}

	@Override
	public final void onError() {
		//刷新上传失败的头像
		fragment.refreshAvatar();
	}

	@Override
	public final void onFinished() {
		//刷新个人页面头像
		fragment.refreshAvatar();
	}
}
