/*
 * Click listener that dismisses the BaseListDialog it was built with; the dialog uses it for its
 * cancel button.
 */
package com.dordavia.view;

import android.view.View;

final class BaseDialogCancelListener implements android.view.View.OnClickListener
{
	BaseDialogCancelListener(BaseListDialog baselistdialog)
	{
		dialog = baselistdialog;
	}

	public final void onClick(View view)
	{
		dialog.dismiss();
	}

	final BaseListDialog dialog;
}
