/*
 * Click handler for a drawer menu entry that sets the main activity's fragment type to 10, closes
 * the drawers, then switches to that fragment.
 */
package com.dordavia.iface.activity;

import android.view.View;

final class DrawerMenuClickListener implements View.OnClickListener {
	final MainActivity activity;

	DrawerMenuClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.fragmentType = 10;
		activity.drawerLayout.closeDrawers();
		activity.switchFragment(activity.fragmentType);
	}
}
