/*
 * Broadcast receiver that ignores the intent's contents and asks the family view fragment to
 * refresh its list adapter each time it fires.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FamilyRefreshReceiver extends BroadcastReceiver {
    FamilyRefreshReceiver(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.refreshAdapter();
    }

    final PersonalFamilyViewFragment fragment;
}
