/*
 * Builds a custom-layout toast showing the given text and installs it in one shared static Toast.
 * Each new instance replaces that toast's view, sets a long duration and places it top-centre,
 * offset by AppUtils.dipToPx of 50.
 */
package com.dordavia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordavia.iface.R;

public final class CustomToast {
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private TextView tipText;
	private ImageView iconView;
	private int state;

	public CustomToast(Context context,String text) {
		this.context = context;
		this.inflater =LayoutInflater.from(this.context);
		this.view = inflater.inflate(R.layout.layout_custom_toast, null);
		this.tipText = (TextView)view.findViewById(R.id.toastTip);
		this.iconView = (ImageView)view.findViewById(R.id.toastIma);
		this.state = 0;
		this.tipText.setText(text);
		if (toast ==null) {			
             // Built from the application context, so the shared toast holds no Activity.
             toast = new Toast(context.getApplicationContext()); 
		}
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dipToPx(this.context,50));
	}
	
	public static Toast toast;
}
