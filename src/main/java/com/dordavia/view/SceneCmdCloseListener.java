/*
 * Click handler for the SceneCmdDialog close button. It only dismisses and notifies no callback.
 */
package com.dordavia.view;

import android.view.View;

final class SceneCmdCloseListener implements android.view.View.OnClickListener
{
	SceneCmdCloseListener(SceneCmdDialog scenecmddialog)
	{
		dialog = scenecmddialog;
	}

	public final void onClick(View view)
	{
		dialog.dismiss();
	}

	final SceneCmdDialog dialog;
}
