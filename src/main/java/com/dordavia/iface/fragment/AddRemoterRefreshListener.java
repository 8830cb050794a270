/*
 * Confirmation callback that clears the commandSent flag on the fragment reached through the
 * SmartMatchMessageHandler it was built with.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class AddRemoterRefreshListener implements ActionCallback {
    final SmartMatchMessageHandler owner;

    AddRemoterRefreshListener(SmartMatchMessageHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onConfirm() {
        this.owner.fragment.commandSent = false;
    }
}
