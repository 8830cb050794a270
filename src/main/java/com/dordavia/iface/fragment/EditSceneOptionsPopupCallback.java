/*
 * Wires the scene command option popup once it is shown. Every Button that is a direct child of
 * the MyPopupWindow layout gets an EditSceneOptionClickListener bound to the anchor view. That
 * anchor's tag carries the command the buttons act on.
 */
package com.dordavia.iface.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordavia.iface.R;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.ShowCallback;

final class EditSceneOptionsPopupCallback implements ShowCallback {
	final EditDeviceSceneFragment fragment;
	
	EditSceneOptionsPopupCallback(EditDeviceSceneFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onShown(FloatPopup pop, View anchor, View contentView) {
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.MyPopupWindow);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View v = linearLayout.getChildAt(i);
            // Non-Button children get no listener, and buttons nested deeper are not searched.
            if (v instanceof Button) {
                Button popButton = (Button) v;
                popButton.setOnClickListener(new EditSceneOptionClickListener(this, anchor));
            }
        }
	}
}
