/*
 * Callback that receives the menu strip whose cell was clicked while its row was open.
 */
package com.dordavia.view;

public abstract interface OnSwipeItemClickListener {
    
    void onSwipeItemClick(SwipeMenuItemView menuItemView);
    
}
