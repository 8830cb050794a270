/*
 * Acts as the DownloadListener for an ApkDownloadThread and mirrors its progress in one
 * notification with id 0. startDownload shows 0% before starting the thread, so the notification
 * manager exists before any callback arrives on that thread. On finish the notification is
 * cancelled. If the file is present, the package installer opens and AppUtils stores the file name
 * and an update flag.
 */
package com.dordavia.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dordavia.common.DeviceHelper;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.MainAboutFragment;

import java.io.File;

public final class ApkUpdateTask implements DownloadListener {
	private Context context;
	private String url;
	private String apkName;
	private String completeText;
	private android.support.v4.app.NotificationCompat.Builder builder;
	private Notification notification;
	private NotificationManager notificationManager;
	private final String tag = "DownloadApkTask";

	public ApkUpdateTask(Context context, String url, String apkname) {
		this.context = context;
		this.url = url;
		// The thread saves under this name and onFinish looks the file up again by it, so both
		// must match.
		this.apkName = apkname + ".apk";
		this.completeText = this.context.getResources().getString(
				R.string.string_complete);
	}

	public final void startDownload() {
		ApkDownloadThread apkDownloadThread = new ApkDownloadThread(context,
				url, apkName, AppUtils.getSaveDir(), this);
		showProgress(0);
		apkDownloadThread.start();
	}

	@Override
	public final void onProgress(int progress) {
		showProgress(progress);
	}

	@Override
	public final void onFinish() {
		showProgress(100);
		notificationManager.cancel(0);
		DeviceHelper.learning = false;
		File file = new File(AppUtils.getSaveDir(), apkName);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Starting an activity from a context that may not be an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			AppUtils.saveString(context, "downLoadApkName", apkName);
			AppUtils.saveBoolean(context, "IsUpdateApp", true);
			MainAboutFragment.downloadTask = null;
		}
	}

	@Override
	public final void onError() {
		notificationManager.cancel(0);
	}

	private void showProgress(int progress) {
		// The builder is made once with an indeterminate bar and then reused; later calls change
		// only the text.
		if (builder == null) {
			builder = new android.support.v4.app.NotificationCompat.Builder(context);
			String builderTiker = context.getResources().getString(
					R.string.string_ifaceupdating);
			builder.setTicker(builderTiker);
			builder.setSmallIcon(R.drawable.icon_app);
			builder.setContentTitle("iFace" + apkName
					+ context.getResources().getString(R.string.string_downloading));
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setProgress(0, 0, true);
			builder.setContentText(completeText + " " + progress + '%');
		}

		// Replaces the first text above, which had a space before the number; at 42 it reads
		// completeText followed directly by 42%.
		builder.setContentText(completeText + progress + '%');

		notification = null;
		notification = builder.build();
		notification.icon = R.drawable.icon_app;
		// FLAG_NO_CLEAR stops the user from clearing the notification while the download runs.
		notification.flags = (notification.flags | Notification.FLAG_NO_CLEAR);

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

		}

		notificationManager.notify(0, notification);
	}
}
