/*
 * Shows each ListItem's label in a SelectListAdapter row. initView stores a ListItemHolder in the
 * row tag and bindView reads it back, so initView must have run on a row before bindView.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.view.ListItem;

import java.util.List;

public final class ItemListAdapter extends SelectListAdapter {
  public ItemListAdapter(Context context, List items) {
    super(context, items);
  }
  
  @Override
  protected final void bindView(View row, Object item) {
    ListItem listItem = (ListItem)item;
    ListItemHolder holder = (ListItemHolder)row.getTag();
    holder.label.setText(listItem.label);
  }
  
  @Override
  protected final void initView(View row) {
    ListItemHolder holder = new ListItemHolder(this);
    holder.label = (TextView)row.findViewById(R.id.itemTextView);
    row.setTag(holder);
  }
}
