/*
 * Builds the personal center screen: the current user's name and avatar, plus buttons for backup,
 * download, family, binding a mobile number and logout. Network calls go through HttpRequestHelper
 * with this fragment as SuccessListener, and onSucceeded branches on the request tags "Logout" and
 * "UpdatenNickName". Backup and download each post a message to the handler and create a fresh
 * DataSyncer to do the transfers. setActivity must run before user or requestQueue are read;
 * onActivityCreated calls it first with null.
 */
package com.dordavia.iface.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.DataSyncer;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.SceneDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.UserModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.AsyncUploadTask;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.ImageLoaderUtils;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.PicturePopup;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PersonalMainFragment extends BaseFragment implements
		View.OnClickListener, SuccessListener {
	
	/**
	 * Raw list that hasScenesWithImage refills with only the scenes whose imgPath is non-blank.
	 */
	List scenes;
	private Button backupButton;
	private Button downloadButton;
	private Button familyButton;
	private Button exitLoginButton;
	private Button bindMobileButton;

	private CircleImageView avatarView;
	private TextView nameText;
	private ImageView nameEditButton;

	private Fragment currentFragment;
	public Activity activity;
	com.android.volley.RequestQueue requestQueue;
	UserModel user;
	private View rootView;
	HttpRequestHelper requestTask;
	private android.support.v4.app.FragmentManager fragmentManager;

	private final String logTag = PersonalMainFragment.class.getSimpleName();
	/**
	 * Handler message codes; cancelSyncMessages removes only MSG_BACKUP and MSG_DOWNLOAD.
	 */
	private final int MSG_BACKUP = 100, MSG_DOWNLOAD = 101, MSG_FACE_UPLOAD = 102;
	Handler handler = new Handler(new SyncMessageHandler(this));
	/**
	 * onSucceeded writes this name to the view and database, so it must hold the requested name
	 * before the "UpdatenNickName" reply arrives.
	 */
	String pendingNickName = "";
	/**
	 * Replaced with a new DataSyncer on every backup or download, so each run uses its own syncer.
	 */
	public DataSyncer backupTask;

	/**
	 * Builds a new request helper on each call and sends the token plus nickname; the tag must
	 * match the "UpdatenNickName" check in onSucceeded exactly, spelling included.
	 */
	static void updateNickName(PersonalMainFragment fragment, String nickName) {
		fragment.requestTask = new HttpRequestHelper(fragment.mActivity,
				fragment.requestQueue, fragment);
		fragment.requestTask.setProgressOptions("正在修改用户昵称...", false);
		JSONObject request = RequestBuilder.buildNickNameRequest(
				AppUtils.getToken(fragment.mActivity), nickName);
		fragment.requestTask.requestNoTag("UpdatenNickName", request, true);
	}

	// 收集带图片的场景，返回是否存在
	static boolean hasScenesWithImage(PersonalMainFragment fragment) {
		// The list is rebuilt on every call. Example: three scenes with only one having an imgPath
		// leaves one entry and returns true.
		fragment.scenes = new ArrayList<>();
		for (SceneModel scene : (List<SceneModel>) SceneDao
				.queryScenes(fragment.mActivity)) {
			if (!AppUtils.isBlank(scene.imgPath)) {
				fragment.scenes.add(scene);
			}
		}
		return fragment.scenes.size() > 0;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_personal_main, container,
				false);

		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		fragmentManager = mActivity.getSupportFragmentManager();
		// Passing null makes setActivity fall back to mActivity; this must come before the
		// user.userName read below, which setActivity fills.
		setActivity(null);
		new StringBuilder("backstack-count:").append(fragmentManager.getBackStackEntryCount());
		TitleBar.fillTitleBarResId(mActivity, rootView,
				R.string.string_personnalcenter, null, 0, null);

		nameText = (TextView) rootView.findViewById(R.id.username);
		avatarView = (CircleImageView) rootView.findViewById(R.id.userface);

		// Falls back to the mobile number when the user name is blank.
		nameText.setText(AppUtils.isBlank(user.userName) ? user.mobile : user.userName.trim());
		nameEditButton = (ImageView) rootView.findViewById(R.id.username_change);
		refreshAvatar();

		// Buttons are found through the activity rather than rootView, so the layout must already
		// be attached.
		backupButton = (Button) mActivity.findViewById(R.id.backup);
		downloadButton = (Button) mActivity.findViewById(R.id.download);
		familyButton = (Button) mActivity.findViewById(R.id.myfamily);
		bindMobileButton = (Button) mActivity.findViewById(R.id.BindMobile);
		exitLoginButton = (Button) mActivity.findViewById(R.id.btn_exitLogin);
		backupButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		familyButton.setOnClickListener(this);
		bindMobileButton.setOnClickListener(this);
		exitLoginButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		nameEditButton.setOnClickListener(this);

		refreshBindMobileText();
	}

	/**
	 * Uses add rather than replace, so this fragment stays underneath; the back-stack entry lets
	 * Back pop the family page with the reverse animations.
	 */
	final void openFamilyPage() {
		FragmentTransaction fragTransaction = fragmentManager.beginTransaction();

		currentFragment = new PersonalFamilyViewFragment();
		fragTransaction.setCustomAnimations(R.anim.in_from_right,
				R.anim.out_to_left, R.anim.in_from_left,
				R.anim.out_to_right);
		fragTransaction.addToBackStack(null);
		fragTransaction.add(R.id.main_content, currentFragment);
		fragTransaction.commit();
	}

	/**
	 * Also loads the shared request queue from the application and a snapshot of the current user,
	 * both used by later requests and views.
	 */
	public final void setActivity(Activity activity) {
		if (activity == null) {
			this.activity = mActivity;
		} else {
			this.activity = activity;
		}
		requestQueue = ((MyApplication) this.activity.getApplication())
				.getRequestQueue();
		user = AppUtils.getCurrentUser(this.activity);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only successful results are handled. The picked image is shown at once from the local
		// file, then uploaded with the user's token under "UpdateFace"; FaceUploadListener handles
		// the reply.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			// 头像图片选取返回
			case 112:
				String imgPath = intent.getStringExtra("imgPath");
				if (!AppUtils.isBlank(imgPath)) {
					avatarView.setImageBitmap(ImageLoaderUtils
							.decodeFileOrPlaceholder(new File(imgPath)));
					AsyncUploadTask arg = new AsyncUploadTask(
							mActivity, new FaceUploadListener(this));
					arg.sendUpdateFile(user.token,
							"UpdateFace", imgPath);
				}
				break;
			}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Drops pending backup and download messages so the handler does not act on them after the
		// views are gone.
		cancelSyncMessages();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction fragTransaction;
		JSONObject request;
		switch (v.getId()) {
		case R.id.username_change:
			LayoutInflater inflater = mActivity.getLayoutInflater();
			View currentFocus = inflater.inflate(
					R.layout.dialog_tipshow_nickname_change, null);
			final EditText editText = (EditText) currentFocus.findViewById(R.id.username_change);
			editText.addTextChangedListener(new NicknameTextWatcher(this, editText));

			// The cursor is placed after the prefilled text. Example: userName "Bob" puts the
			// selection at 3; a blank name uses the mobile number's length.
			editText.setText(AppUtils.isBlank(user.userName) ? user.mobile : user.userName);
			editText.setSelection(AppUtils.isBlank(user.userName) ? 
					user.mobile.length() : user.userName.length());

			MessageDialog.showCustomView(mActivity, currentFocus,
					new NicknameConfirmCallback(this, editText));
			break;
		case R.id.userface:
			// The picker is asked for a 500 by 500 image.
			AppUtils.prepareAvatarPicker(mActivity);
			new PicturePopup()
					.showPicPopup(mActivity, this, v, new int[] { 500, 500 });
			break;
		case R.id.backup:

			// A backup needs both a joined family and a master device; either missing stops here
			// with a tip or toast.
			if (!AppUtils.hasJoinedFamily(mActivity)) {
				MessageDialog.showTipWithMessage(mActivity,
						getString(R.string.string_nojoinFamily), true,
						new FamilyReloadCallback(this), null);
				break;
			}

			if (DevicePrefs.getMasterDevice(mActivity) == null) {
				AppUtils.showToast(mActivity, R.string.string_notAddiFaceHost);
				break;
			}
			
			// The backup message is posted before the uploads start.
			handler.sendEmptyMessage(MSG_BACKUP);
			backupTask = null;
			backupTask = new DataSyncer(mActivity);
			// 上传子机数据
			List slaveList = SlaverDao
					.loadSlaversExcludingTypes(mActivity);
			// The same pass runs over slaves, family members and custom remotes: each record whose
			// ID is 0 gets DataMark 1 before its list is handed to the syncer.
			for (Object aSlaveList : slaveList) {
				SlaverModel slave = (SlaverModel) aSlaveList;
				if (slave.ID == 0) {
					slave.DataMark = 1;
				}
			}
			backupTask.uploadSlaveList(mActivity, slaveList);
			// 上传家庭成员
			List familyGroup = FamilyGroupDao.loadActive(mActivity);
			for (Object aFamilyGroup : familyGroup) {
				FamilyMemberModel fmm = (FamilyMemberModel) aFamilyGroup;
				if (fmm.ID == 0) {
					fmm.DataMark = 1;
				}
			}
			backupTask.uploadFamily(mActivity, familyGroup);
			// 上传自定义遥控器
			List remoteList = CusRemoteDao
					.getUnsyncedRemotes(mActivity);
			for (Object aRemoteList : remoteList) {
				CusRemoteModel cusRemoteModel = (CusRemoteModel) aRemoteList;
				if (cusRemoteModel.ID == 0) {
					cusRemoteModel.DataMark = 1;
				}
			}
			backupTask.uploadRemoteList(mActivity, remoteList);

			break;
		case R.id.download:

			if (!AppUtils.hasJoinedFamily(mActivity)) {
				MessageDialog.showTipWithMessage(mActivity,
						getString(R.string.string_nojoinFamily), true,
						new UserReloadCallback(this), null);
				break;
			}

			// If the master device lookup throws, masterID stays "", and the blank check below
			// shows the same toast as a missing host.
			String masterID = "";
			try {
				masterID = DevicePrefs
						.getMasterDevice(mActivity).mac.toUpperCase(
								Locale.getDefault());
			} catch (Exception e) {
				new StringBuilder("本地获取主机ID").append(e.getMessage());
			}

			if (AppUtils.isBlank(masterID)) {
				AppUtils.showToast(mActivity,
						R.string.string_notAddiFaceHost);
				break;
			}

			// The download only starts through ListRefreshCallback after the user confirms this
			// dialog.
			MessageDialog.showDownloadTip(mActivity,
					new ListRefreshCallback(this));
			break;
		case R.id.myfamily:
			openFamilyPage();
			break;
		case R.id.BindMobile:
			fragTransaction = fragmentManager
					.beginTransaction();
			currentFragment = new PersonalBindMobileFragment();
			fragTransaction.setCustomAnimations(
					R.anim.in_from_right, R.anim.out_to_left,
					R.anim.in_from_left, R.anim.out_to_right);
			fragTransaction.addToBackStack(null);
			fragTransaction.add(R.id.main_content, currentFragment);
			fragTransaction.commit();
			break;
		case R.id.btn_exitLogin:
			// Logout sends only the token; the reply arrives in onSucceeded under the tag
			// "Logout".
			requestTask = new HttpRequestHelper(
					mActivity, requestQueue, this);
			requestTask.setProgressOptions("正在退出登录...", false);
			request = RequestBuilder.buildTokenOnlyRequest(AppUtils
					.getToken(mActivity));
			requestTask.requestNoTag("Logout", request, true);
			break;
		}
	}

	@Override
	public void onSucceeded(String forWhat, ErrorTip errorTip) {
		// Only replies with errorTip.enabled set are acted on; others are ignored here.
		if (errorTip.enabled) {
			if ("Logout".equals(forWhat)) {
				// Clears locally stored users and family groups, broadcasts a home header update,
				// then leaves the screen.
				UserDao.clearUsers(mActivity);
				FamilyGroupDao.clearAll(mActivity);
				AppUtils.showToast(mActivity,
						R.string.string_exitSucceed);
				Intent intent = new Intent("com.caidan.ACTION_UPDATE_HOMEHEAD");
				mActivity.sendBroadcast(intent);
				mActivity.onBackPressed();
			}

			if ("UpdatenNickName".equals(forWhat)) {
				nameText.setText(pendingNickName);
				// Reloads the stored user, saves the new name and replaces the user field, so a
				// later nickname dialog opens with the new name.
				UserModel localUser = AppUtils.getCurrentUser(mActivity);
				localUser.userName = pendingNickName;
				UserDao.updateUser(mActivity, localUser);
				user = localUser;

				Intent intent = new Intent("ACTION_ChangUserFace");
				mActivity.sendBroadcast(intent);
			}
		}
	}

	final void refreshAvatar() {
		ImageLoaderUtils.displayImage(mActivity, avatarView,
				AppUtils.getImageUrl(user.userFace),
				0, R.drawable.icon_iface);
	}

	public final void refreshBindMobileText() {
	       // Reads the current user afresh instead of the user field, so it reflects a binding
	       // made after this fragment was created.
	       if(!TextUtils.isEmpty(AppUtils.getCurrentUser(mActivity).mobile))
	       {
	         bindMobileButton.setText("更换绑定手机号码");
	       }
	       else
	        {
		         bindMobileButton.setText("绑定手机号码");
        	}
    }

	public final void cancelSyncMessages() {
		handler.removeMessages(MSG_DOWNLOAD);
		handler.removeMessages(MSG_BACKUP);
	}

	/**
	 * Uses the activity field set by setActivity, not mActivity, and runs the nine downloads in
	 * this fixed order on one new syncer.
	 */
	public final void startDownload() {
		handler.sendEmptyMessage(MSG_DOWNLOAD);
		backupTask = null;
		backupTask = new DataSyncer(activity);
		backupTask.downloadFamilySceneControl(activity);
		backupTask.downloadFamilyControl(activity);
		backupTask.downloadFamilyUser(activity);
		backupTask.downloadFaceSlaveDevice(activity);
		backupTask.downloadFaceCustomDevice(activity);
		backupTask.downloadFaceCustomAC(activity);
		backupTask.downloadFaceCustomTV(activity);
		backupTask.downloadFaceCustomSTB(activity);
		backupTask.downloadFamilyScene(activity);
	}

}
