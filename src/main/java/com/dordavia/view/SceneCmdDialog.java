/*
 * Confirm dialog pinned to the bottom of the screen at full width, with three buttons. The close
 * button only dismisses. The confirm and cancel buttons dismiss and then report to the given
 * OnSceneCmdListener, which may be null.
 */
package com.dordavia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dordavia.iface.R;

public final class SceneCmdDialog extends Dialog
{
	private Context context;
	public SceneCmdDialog(Context _context,OnSceneCmdListener listener)
	{
		super(_context, R.style.nfc_more_switch_style);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		android.view.View decorView = window.getDecorView();
		// Removing the decor padding lets the window width below reach the screen edges.
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ((android.view.ViewGroup.LayoutParams) (params)).MATCH_PARENT;
		params.height = ((android.view.ViewGroup.LayoutParams) (params)).WRAP_CONTENT;
		window.setAttributes(params);
		setContentView(R.layout.dialog_scence_cmd);
		context = _context;
		// A touch outside also dismisses the dialog, and in that case neither onConfirm nor
		// onCancel runs.
		setCanceledOnTouchOutside(true);
		((Button) findViewById(R.id.btn_canner)).setOnClickListener(new SceneCmdCloseListener(this));
		Button enterBtn = (Button)findViewById(R.id.dialog_enter);
		Button cancleBtn = (Button)findViewById(R.id.dialog_cancel);
	     enterBtn.setOnClickListener(new SceneCmdConfirmListener(this, listener));
	     cancleBtn.setOnClickListener(new SceneCmdCancelListener(this, listener));
	}
}
