/*
 * Builds a horizontal strip of swipe menu buttons, with one centered vertical cell per
 * SwipeMenuItem, in menu order. Each cell shows the item's optional icon and title over the item's
 * background. SwipeMenuLayout registers itself through setLayout and pushes the row position in
 * through setPosition. A tap on any cell reaches the listener only while that layout reports open.
 */
package com.dordavia.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class SwipeMenuItemView extends LinearLayout implements View.OnClickListener
{
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenu menu;
    private int position;
    private SwipeMenuLayout swipeLayout;
    private SwipeMenuListView listView;
    
    public SwipeMenuItemView(SwipeMenu menu, SwipeMenuListView listView)
    {
        super(menu.context);
        this.listView = listView;
        this.menu = menu;
        int i = 0;
        for (SwipeMenuItem item : (List<SwipeMenuItem>) menu.items)
        {
        	// Cell ids are the item indices 0, 1, 2 and so on, in the order of menu.items.
        	int viewId = i++;
        	// Each cell takes the item's width and the full height of the strip.
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setId(viewId);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(params);
            layout.setBackgroundDrawable(item.background);
            layout.setOnClickListener(this);
            addView(layout);
            // An item with no icon and an empty title gives a blank cell that still takes clicks.
            if (item.icon != null)
            {
                ImageView iconView = new ImageView(getContext());
                iconView.setImageDrawable(item.icon);
                layout.addView(iconView);
            }
            if (!TextUtils.isEmpty(item.title))
            {
                TextView titleView = new TextView(getContext());
                titleView.setText(item.title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(item.titleSize);
                titleView.setTextColor(item.titleColor);
                layout.addView(titleView);
            }
        }
    }

	public final OnSwipeItemClickListener getOnSwipeItemClickListener()
	{
		return onItemClickListener;
	}
    
    public final int getPosition()
    {
        return position;
    }

    public final void onClick(View view)
    {
    	// The listener receives this whole strip, and getPosition on it gives the row.
    	if (onItemClickListener != null && swipeLayout.isOpen())
    		onItemClickListener.onSwipeItemClick(this);
    }
    
    public final void setLayout(SwipeMenuLayout layout)
    {
    	swipeLayout = layout;
    }
    
    public final void setOnSwipeItemClickListener(OnSwipeItemClickListener listener)
    {
    	onItemClickListener = listener;
    }
    
    /**
     * SwipeMenuLayout.setPosition calls this, so the strip and its row share one position.
     */
    public final void setPosition(int position)
    {
        this.position = position;
    }
}
