/*
 * Click handler for the SceneCmdDialog cancel button. It dismisses the dialog first and then calls
 * onCancel when a callback was supplied; with a null callback it only dismisses.
 */
package com.dordavia.view;

import android.view.View;

final class SceneCmdCancelListener implements android.view.View.OnClickListener
{
	SceneCmdCancelListener(SceneCmdDialog scenecmddialog, OnSceneCmdListener onscenecmdlistener)
	{
		dialog = scenecmddialog;
		callback = onscenecmdlistener;
	}

	public final void onClick(View view)
	{
		dialog.dismiss();
		if (callback != null)
		{
			callback.onCancel();
			return;
		}
	}

	final OnSceneCmdListener callback;
	final SceneCmdDialog dialog;
}
