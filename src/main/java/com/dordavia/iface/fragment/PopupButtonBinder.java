/*
 * Runs when the scene-command popup is shown and wires its buttons. Each Button under the
 * MyPopupWindow layout gets a click listener bound to this binder's list position.
 */
package com.dordavia.iface.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordavia.iface.R;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.ShowCallback;

final class PopupButtonBinder implements ShowCallback {
    final AddDeviceSceneCmdFragment fragment;
    final int position;

    PopupButtonBinder(AddDeviceSceneCmdFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onShown(FloatPopup p, View anchor, View content) {
        LinearLayout ll = (LinearLayout) content.findViewById(R.id.MyPopupWindow);
        int i = 0;
        // Only direct children are checked, so a Button nested inside another layout gets no
        // listener.
        while (i < ll.getChildCount()) {
            View v = ll.getChildAt(i);
            if (v instanceof Button) {
                v.setOnClickListener(new PopupButtonClickListener(this));
            }
            i++;
        }
    }
}
