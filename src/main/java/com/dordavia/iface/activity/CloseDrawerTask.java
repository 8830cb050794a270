/*
 * Runnable that closes every open drawer in the main activity's drawer layout when it runs.
 */
package com.dordavia.iface.activity;

final class CloseDrawerTask implements Runnable {
	final MainActivity activity;

	CloseDrawerTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		activity.drawerLayout.closeDrawers();
	}
}
