/*
 * Opens the remote search screen: it stores a new AddDeviceRemoterSearchFragment in
 * fragment.nextFragment, passes the fragment's deviceType under the "Type" argument, then calls
 * showNextFragment.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.View;

final class OpenSearchClick implements View.OnClickListener {
    final AddDeviceRemoterListFragment fragment;

    OpenSearchClick(AddDeviceRemoterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.nextFragment = new AddDeviceRemoterSearchFragment();
        Bundle args = new Bundle();
        args.putInt("Type", fragment.deviceType);
        fragment.nextFragment.setArguments(args);
        fragment.showNextFragment();
    }
}
