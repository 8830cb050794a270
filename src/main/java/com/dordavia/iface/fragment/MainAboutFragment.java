/*
 * Runs the about screen, which shows a version label, checks for updates, shares the app and opens
 * the license page. When the activity is created, a quiet GetLastVersions request is sent with
 * MainAboutUpdateCallback as its listener. Pressing CheckUpdate sends the same command with a
 * progress dialog, and onSucceeded in this class handles that reply. onSucceeded parses the reply
 * into updateVersion, saves the hardware info, compares version codes, stores the isNewVersion
 * preference, refreshes the label and may show an update dialog. The static helpers take the
 * fragment as an argument, so code outside the instance can change its label or start the download
 * that downloadTask holds.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dordavia.common.AppState;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.UpdateVersionModel;
import com.dordavia.util.ApkUpdateTask;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAboutFragment extends BaseFragment implements View.OnClickListener,
        SuccessListener {
    /**
     * Filled by onSucceeded from the "App" field of the reply. startDownload reads Url and VerName
     * from it, so it stays null until a reply parses.
     */
    UpdateVersionModel updateVersion;
    private View contentView;
    private TextView versionText;
    private RequestQueue requestQueue;
    private final String tag = "MainAboutFragment";
    private HttpRequestHelper versionRequest;
    /**
     * Static, so it is shared by all instances. While it is non-null, startDownload creates no
     * second task.
     */
    public static ApkUpdateTask downloadTask;

    // 回调中显示有新版本
    static void showNewVersion(MainAboutFragment fragment, String newVersion) {
        // Only the hasNew branch reads newVersion. The label becomes string_hasNew followed by the
        // version name, in black.
        fragment.refreshVersionLabel(true, newVersion);
    }

	/**
	 * Picks one of three label states. If hasNew is true, it shows string_hasNew plus newVersion
	 * in black. Otherwise it reads the isNewVersion preference: true shows string_new in red, and
	 * false shows string_current plus the stored currentCode in black.
	 */
	private void refreshVersionLabel(boolean hasNew, String newVersion) {
		if (hasNew) {
			versionText.setText(mActivity.getResources().getString(
					R.string.string_hasNew)
					+ newVersion);
			versionText.setTextColor(mActivity.getResources().getColor(
					R.color.black));
		} else {
			// onSucceeded stores true here when the installed code is at least the server code, so
			// a true value means the installed version is the latest.
			if (AppUtils.getBooleanPref(mActivity, "isNewVersion")) {
				versionText.setText(mActivity.getResources().getString(
						R.string.string_new));
				versionText.setTextColor(mActivity.getResources().getColor(
						R.color.red));
			} else {
				versionText
						.setText(mActivity.getResources().getString(
								R.string.string_current)
								+ AppUtils.getStringPref(mActivity, "currentCode"));
				versionText.setTextColor(mActivity.getResources().getColor(
						R.color.black));
			}
		}
	}

    // 回调中显示当前版本
    static void showCurrentVersion(MainAboutFragment fragment) {
        fragment.refreshVersionLabel(false, "");
    }

    // 开始下载新版本安装包，已有下载任务时不再创建
    static void startDownload(MainAboutFragment fragment) {
        // The flag is set before the guard, so it is set even when a task already exists.
        AppState.isUpdating = true;
        if (downloadTask == null) {
            // This needs updateVersion to be non-null, which means a GetLastVersions reply must
            // have been parsed before this call.
            downloadTask = new ApkUpdateTask(fragment.mActivity,
                    fragment.updateVersion.Url, fragment.updateVersion.VerName);
            downloadTask.startDownload();
        }
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_main_about, container,
				false);
		// Both version requests and the CheckUpdate request use this application-wide queue.
		requestQueue = ((MyApplication) mActivity.getApplication())
				.getRequestQueue();
		contentView.setOnTouchListener(this);

		return contentView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListener.onPositionChanged(18, 0);
		TitleBar.fillTitleBarResId(mActivity, contentView,
				R.string.string_aboutiface, null, 0, null);

		versionText = (TextView) contentView.findViewById(R.id.TxtVersion);

		contentView.findViewById(R.id.CheckUpdate).setOnClickListener(this);
		contentView.findViewById(R.id.BtnGrade).setOnClickListener(this);
		contentView.findViewById(R.id.BtnShare).setOnClickListener(this);
		contentView.findViewById(R.id.txtHide).setOnClickListener(this);
		// Shows the raw stored currentCode until a reply arrives and the label is rewritten.
		versionText.setText(AppUtils.getStringPref(mActivity, "currentCode"));
		// The listener here is MainAboutUpdateCallback, not this fragment, so this first reply
		// does not go through onSucceeded.
		versionRequest = new HttpRequestHelper(mActivity, requestQueue,
				new MainAboutUpdateCallback(this));
		if (mActivity != null) {
			MasterModel master = DevicePrefs.getMasterDevice(mActivity);

			// If no master device is stored, the request is sent with version 1 and an empty name.
			int ver = 1;
			String name = "";
			if (master != null) {
				ver = master.ver;
				name = master.Name;
			}
			// The request is built with buildKeyRequest and the app's version parameter, and it is
			// sent with false as the last argument. The CheckUpdate path uses buildHardwareInfo
			// and passes true.
			JSONObject json = RequestBuilder.buildKeyRequest(
					AppUtils.getVersionRequestParam(mActivity), ver, name);
			versionRequest.requestNoTag("GetLastVersions", json, false);
		}
	}



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.CheckUpdate:
            // 检查新版本
            if (mActivity != null) {
                MasterModel mas = DevicePrefs.getMasterDevice(mActivity);
                int ver = 1;
                String name = "";
                if (mas != null) {
                    ver = mas.ver;
                    name = mas.Name;
                }

                // A new helper is made on every tap with this fragment as listener, so the reply
                // reaches onSucceeded. It replaces the helper created in onActivityCreated.
                versionRequest = new HttpRequestHelper(mActivity, requestQueue,
                        this);
                versionRequest.useProgress = true;
                versionRequest.progressMessage = versionRequest.context.getResources()
                        .getString(R.string.string_checkupdate);
                versionRequest.progressCancelable = false;
                JSONObject getlastVersion = RequestBuilder.buildHardwareInfo(
                        AppUtils.getVersionCode(mActivity), ver, name);
                versionRequest.requestNoTag("GetLastVersions", getlastVersion,
                        true);
            }
            break;

        case R.id.BtnShare:
            // 分享推荐
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "分享");
            i.putExtra(Intent.EXTRA_TEXT,
                    "我正在使用iFace智能管家，用它来控制家里的智能设备方便快捷，一键下载地址 http://app-download.example/App");
            // The chooser's title is the activity's title.
            startActivity(Intent.createChooser(i, mActivity.getTitle()));
            break;

        case R.id.txtHide:
            // 开源协议和版权申明
            if (!AppUtils.isFastClick()) {

                manager = mActivity.getSupportFragmentManager();
                MainClauseFragment newFragment = new MainClauseFragment();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right,
                        R.anim.out_to_left, R.anim.in_from_left,
                        R.anim.out_to_right);
                // The page is added over main_content and put on the back stack, so back returns
                // to this screen.
                transaction.add(R.id.main_content, newFragment);
                transaction.addToBackStack(null);
                mListener.onPositionChanged(24, 0);
                transaction.commit();
                ((MainActivity) mActivity).lockDrawer();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onSucceeded(String command, ErrorTip tip) {
        // Replies whose tip is not enabled are ignored.
        if (!tip.enabled) {
            return;
        }
        if ("GetLastVersions".equals(command)) {
            JSONObject jsonObject = null;
            String hardWare = null;
            // tipTitle holds the reply's JSON text. If it is empty, nothing is parsed or saved.
            if (!AppUtils.isEmpty(tip.tipTitle)) {
                try {
                    jsonObject = new JSONObject(tip.tipTitle);
                    updateVersion = UpdateVersionModel.getModel(jsonObject
                            .getString("App"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure, the same dialog as the up-to-date case is shown, and
                    // updateVersion keeps its earlier value.
                    MessageDialog.showNewTip(mActivity);
                }
                // 获取硬件信息
                try {
                    // Hardware is read in its own try block, so a missing field leaves the version
                    // handling untouched and saves null.
                    hardWare = jsonObject != null ? jsonObject.getString("Hardware") : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DevicePrefs.saveHardwareInfo(mActivity, hardWare);

                // 获取版本信息成功
                if (updateVersion != null) {
                    int currentVersion = AppUtils.getVersionCode(mActivity);
                    // Each '#' in the notes becomes a line break for the dialog. For example, "fix
                    // a#fix b" becomes two lines.
                    updateVersion.Info = updateVersion.Info.replace("#", "\n");
                    // The installed version code is compared with the server's. For example, 12
                    // against 12 counts as up to date, while 11 against 12 takes the update
                    // branch.
                    if (currentVersion >= updateVersion.VerCode) {
                        // 当前版本不低于服务器最新版本
                        MessageDialog.showNewTip(mActivity);
                        // 刷新标题为最新版本
                        AppUtils.putBooleanPref(mActivity, "isNewVersion", true);
                        // With isNewVersion just set to true, the label shows string_new in red.
                        refreshVersionLabel(false, "");

                    } else {
                        AppUtils.putBooleanPref(mActivity, "isNewVersion",
                                false);
                        // The label shows string_hasNew and the server's VerName before the dialog
                        // opens.
                        refreshVersionLabel(true, updateVersion.VerName);
                        // The dialog body has the current version name, the new version name and
                        // the notes, each on its own line.
                        MessageDialog.showEnterOrCancel(
                                mActivity,
                                mActivity.getResources().getString(
                                        R.string.string_currentvesion_V)
                                        + AppUtils.getVersionName(mActivity)
                                        + "\n"
                                        + mActivity.getResources().getString(
                                                R.string.string_newvesion_V)
                                        + updateVersion.VerName
                                        +
                                        "\n"
                                        + updateVersion.Info,
                                new MainAboutUpdateDialogCallback(this), null);
                    }
                }
            }
        }
    }
}
