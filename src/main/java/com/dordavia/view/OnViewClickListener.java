/*
 * Callback that receives the view that was clicked.
 */
package com.dordavia.view;

import android.view.View;

public abstract interface OnViewClickListener {

	void onViewClick(View selectedView);

}
