package com.dordavia.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that a swiped row uncovers, from left to right.
 */
public class SwipeMenu {
    Context context;
    List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
