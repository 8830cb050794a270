/*
 * Callback that receives the row position whose swipe menu item was tapped.
 */
package com.dordavia.view;

public abstract interface OnMenuItemSelectedListener {

	boolean onMenuItemSelected(int position);

}
