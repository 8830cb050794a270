/*
 * Callback that receives the row index chosen in a BaseListDialog.
 */
package com.dordavia.view;

public abstract interface OnDialogItemSelectedListener {

	void onDialogItemSelected(int selection);

}
