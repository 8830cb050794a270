/*
 * Holds the four TextViews of one recent-open row, so getView looks them up once per inflated
 * view.
 */
package com.dordavia.iface.fragment;

import android.widget.TextView;

final class RecentOpenViewHolder {
   final DoorLockRecentOpenAdapter adapter;
   TextView doorLockNameView;
   TextView openNameView;
   TextView openTypeView;
   TextView usedTimeView;

   RecentOpenViewHolder(DoorLockRecentOpenAdapter adapter) {
      this.adapter = adapter;
   }
}
