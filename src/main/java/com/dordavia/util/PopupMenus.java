/*
 * Shows and hides a drop-down menu kept in the view with id popup: a backdrop holding a
 * LinearLayout of item rows. showPopupMenuWithClear rebuilds the rows only when their count
 * differs from the labels, then toggles the menu. A hidden menu fades and slides in; a visible one
 * fades and slides out. Rows and the backdrop close the menu through AnimationHelper instances,
 * and hidePopupMenu closes it from outside, either animated or at once.
 */
package com.dordavia.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.iface.R;

public final class PopupMenus {
    /**
     * Same as showPopupMenuWithClear with clearOnSelect false.
     */
    public static void showPopupMenu(Activity activity, View root, int[] iconIds, String[] labels, StringSelectCallback callback) {
        showPopupMenuWithClear(activity, root, iconIds, labels, callback, false);
    }

    /**
     * iconIds must have at least labels.length entries; clearOnSelect attaches a ContentClearer to
     * this call's helper.
     */
    public static void showPopupMenuWithClear(Activity activity, View root, int[] iconIds, String[] labels, StringSelectCallback callback, boolean clearOnSelect) {
        View popup = root.findViewById(R.id.popup);
        LinearLayout listLayout = (LinearLayout) popup.findViewById(R.id.popup_content);
        // One helper is shared by every row listener and the backdrop listener created in this
        // call.
        AnimationHelper helper = new AnimationHelper();
        // Rows are rebuilt only when the count changes: a 3-row menu shown again with 3 labels
        // keeps its old rows, text and row listeners, while 4 labels cause all rows to be removed
        // and 4 built.
        if (listLayout.getChildCount() != labels.length) {
            listLayout.removeAllViews();
            for (int index = 0; index < labels.length; index++) {
                View item;
                // An icon id of 0 selects the layout without an icon.
                if (iconIds[index] != 0) {
                    item = activity.getLayoutInflater().inflate(R.layout.popup_item_righttop, null);
                    ((ImageView) item.findViewById(R.id.item_icon)).setImageResource(iconIds[index]);
                } else {
                    item = activity.getLayoutInflater().inflate(R.layout.popup_item_righttop_nores, null);
                }
                ((TextView) item.findViewById(R.id.item_txt)).setText(labels[index]);
                listLayout.addView(item);
                item.setOnClickListener(new PopupItemClick(helper, popup, listLayout, callback));
            }
        }
        // Set again on every call, so the backdrop uses this call's helper.
        popup.setOnClickListener(new PopupBackgroundClick(helper, popup, listLayout));
        // Acts as a toggle: a menu that is already visible is closed instead.
        if (popup.getVisibility() != View.VISIBLE) {
            // fadeIn makes the backdrop visible before animating it.
            AnimationHelper.fadeIn(popup, 300L, 0L);
            // The list slides down from half its own height above its place while fading in, the
            // reverse of slideOutUp.
            TranslateAnimation slide = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_SELF, -0.50f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(slide);
            set.addAnimation(fade);
            AnimationHelper.playAnimation(listLayout, set, 300L, 0L);
        } else {
            helper.fadeOut(popup, 300L, 0L);
            helper.slideOutUp(listLayout, 300L);
        }
        // Stored on the helper that this call's row and backdrop listeners hold.
        if (clearOnSelect)
            helper.endListener = new ContentClearer(listLayout);
    }

    /**
     * Returns false when the activity has no popup view or it is not visible, and true when a
     * close was started or done.
     */
    public static boolean hidePopupMenu(Activity activity, boolean animate) {
        View popup = activity.findViewById(R.id.popup);
        if (popup == null)
            return false;
        AnimationHelper helper = new AnimationHelper();
        View listLayout = popup.findViewById(R.id.popup_content);
        if (popup.getVisibility() != View.VISIBLE)
            return false;
        if (animate) {
            helper.fadeOut(popup, 300L, 0L);
            helper.slideOutUp(listLayout, 300L);
        } else {
            // Hidden at once; no animation listener is attached on this path.
            popup.setVisibility(View.GONE);
        }
        return true;
    }
}
