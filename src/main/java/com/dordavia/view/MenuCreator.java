package com.dordavia.view;

/**
 * Fills the swipe menu of a SwipeMenuListView row with its items.
 */
public interface MenuCreator {

    void create(SwipeMenu menu);

}
