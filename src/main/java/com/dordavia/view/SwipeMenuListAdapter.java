/*
 * Connects SwipeMenuListView's settings to the SwipeMenuAdapter base. Menu building goes to the
 * list's menuCreator when one is set. A tapped menu item is reported to menuItemClickListener with
 * its row position, and then the list's activeMenu, if any, is closed.
 */
package com.dordavia.view;

import android.content.Context;
import android.util.Log;
import android.widget.ListAdapter;

final class SwipeMenuListAdapter extends SwipeMenuAdapter {
    final SwipeMenuListView listView;

    SwipeMenuListAdapter(SwipeMenuListView swipemenulistview, Context context, ListAdapter listadapter) {
        super(context, listadapter);
        listView = swipemenulistview;
    }

    @Override
    public final void createMenu(SwipeMenu swipemenu) {
        if(listView.menuCreator != null)
            listView.menuCreator.create(swipemenu);
    }

	@Override
	public final void onSwipeItemClick(SwipeMenuItemView swipemenuitemview)
	{
		if (listView.menuItemClickListener != null)
			try
			{
				listView.menuItemClickListener.onMenuItemSelected(swipemenuitemview.getPosition());
			}
			catch (Exception exception)
			{
				// Listener exceptions are logged rather than thrown, so the active menu still
				// closes afterwards.
				Log.w("SwipeMenuListAdapter", "Menu item action failed", exception);
			}
		if (listView.activeMenu != null)
		{
			listView.activeMenu.close();
			return;
		}
	}

}
