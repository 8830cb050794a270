/*
 * Shows remoter device types as grid cells. Each item is a HashMap: its "txt" value becomes the
 * label, and its "img" Integer is a drawable resource drawn above the label.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;

import java.util.HashMap;
import java.util.List;

public final class RemoterDeviceAdapter extends SimpleAdapter {
   Context context = null;
   final AddDeviceRemoterFragment fragment;

   public RemoterDeviceAdapter(AddDeviceRemoterFragment fragment, Context context, List data, String[] from, int[] to) {
      super(context, data, R.layout.item_remoter_device, from, to);
      this.fragment = fragment;
      this.context = context;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // Each call inflates a new view with no parent and does not reuse convertView, so the cell's
      // size comes only from the layout params set below.
      View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_remoter_device, (ViewGroup)null);
      HashMap item = (HashMap)this.getItem(position);
      TextView textView = (TextView)itemView.findViewById(R.id.txt);
      // Every item must have a "txt" and an "img" entry, because both are read without checks.
      textView.setText(item.get("txt").toString());
      Drawable drawable = this.fragment.mActivity.getResources().getDrawable(((Integer)item.get("img")).intValue());
      textView.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, drawable, (Drawable)null, (Drawable)null);
      // Every cell takes the fragment's columnWidth and displayHeight, so both must be set before
      // the grid first asks for views.
      itemView.setLayoutParams(new AbsListView.LayoutParams(this.fragment.columnWidth, this.fragment.displayHeight));
      return itemView;
   }
}
