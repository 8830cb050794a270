/*
 * Click handler for the SceneCmdDialog confirm button. It dismisses the dialog first and then
 * calls onConfirm when a callback was supplied; with a null callback it only dismisses.
 */
package com.dordavia.view;

import android.view.View;

final class SceneCmdConfirmListener implements android.view.View.OnClickListener
{
	SceneCmdConfirmListener(SceneCmdDialog scenecmddialog, OnSceneCmdListener onscenecmdlistener)
	{
		dialog = scenecmddialog;
		callback = onscenecmdlistener;
	}

	public final void onClick(View view)
	{
		dialog.dismiss();
		if (callback != null)
		{
			callback.onConfirm();
			return;
		}
	}

	final OnSceneCmdListener callback;
	final SceneCmdDialog dialog;
}
