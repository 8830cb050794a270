/*
 * Lists door lock open records for the recent-open fragment, one row per element of records. Rows
 * are recycled through a RecentOpenViewHolder kept in each view's tag. Each row shows the lock
 * name, the open time, the open type and the nickname taken from a DoorlockRecentOpenRecordModel.
 */
package com.dordavia.iface.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.DoorlockRecentOpenRecordModel;

import java.util.ArrayList;

final class DoorLockRecentOpenAdapter extends BaseAdapter {
   final DeviceDetailDoorLockRecentlyOpenRecordFragment fragment;
   /**
    * Raw list that must hold only DoorlockRecentOpenRecordModel objects, because getView casts
    * each element. It starts empty, so the list shows no rows until it is filled.
    */
   ArrayList records = new ArrayList();

   DoorLockRecentOpenAdapter(DeviceDetailDoorLockRecentlyOpenRecordFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final int getCount() {
      return this.records.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.records.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      RecentOpenViewHolder holder;
      // A new row is inflated and its four TextViews are looked up only once. A recycled row gets
      // its holder back from the tag.
      if(convertView == null) {
         convertView = LayoutInflater.from(this.fragment.mActivity).inflate(R.layout.item_doorlock_recentopen, parent, false);
         holder = new RecentOpenViewHolder(this);
         holder.openTypeView = (TextView)convertView.findViewById(R.id.openType);
         holder.openNameView = (TextView)convertView.findViewById(R.id.openName);
         holder.doorLockNameView = (TextView)convertView.findViewById(R.id.doorlockname);
         holder.usedTimeView = (TextView)convertView.findViewById(R.id.txtUsedTime);
         convertView.setTag(holder);
      } else {
         holder = (RecentOpenViewHolder)convertView.getTag();
      }

      DoorlockRecentOpenRecordModel model = (DoorlockRecentOpenRecordModel)this.records.get(position);
      // When the fragment has a switchModel, its name replaces every record's ControlCode, so all
      // rows show the same lock name.
      holder.doorLockNameView.setText(this.fragment.switchModel == null?model.ControlCode:this.fragment.switchModel.name);
      // Replacing "T" with a space turns a date-T-time stamp into "date time" form for display.
      holder.usedTimeView.setText(model.OpenTime.replace("T", " "));
      holder.openTypeView.setText(model.getOpenType());
      holder.openNameView.setText(model.NickName);
      return convertView;
   }
}
