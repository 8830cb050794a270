/*
 * Wraps a ListAdapter so every row it hands out sits inside a SwipeMenuLayout beside a menu view,
 * and passes every other adapter call straight through to the wrapped adapter. getView builds a
 * menu only for a new row view: the subclass fills a fresh SwipeMenu in createMenu, which becomes
 * a SwipeMenuItemView that reports item clicks back to this adapter. A recycled row keeps its menu
 * and only has its content rebound, so createMenu runs once per row view rather than once per
 * position.
 */
package com.dordavia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps each row of the given adapter in a SwipeMenuLayout with the menu that createMenu fills.
 */
public abstract class SwipeMenuAdapter implements WrapperListAdapter, OnSwipeItemClickListener {
    private final Context context;
    private final ListAdapter adapter;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Called with an empty menu each time a new row view is built; the subclass adds the items
     * that row uncovers.
     */
    public abstract void createMenu(SwipeMenu menu);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView == null) {
            SwipeMenu menu = new SwipeMenu(context);
            createMenu(menu);
            // The cast requires the parent list to be a SwipeMenuListView, which also supplies the
            // open and close interpolators.
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            SwipeMenuItemView menuView = new SwipeMenuItemView(menu, listView);
            menuView.setOnSwipeItemClickListener(this);
            // No old view exists on this path, so the wrapped adapter builds the content row from
            // scratch.
            layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menuView,
                    listView.getCloseInterpolator(), listView.getOpenInterpolator());
        } else {
            // A recycled row starts closed and shows the new row's content.
            layout = (SwipeMenuLayout) convertView;
            layout.close();
            // The view returned here is ignored, so the wrapped adapter must rebind into the
            // content view it is given.
            adapter.getView(position, layout.getContentView(), parent);
        }
        // Set on both paths so that a recycled layout reports the position it now shows.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
