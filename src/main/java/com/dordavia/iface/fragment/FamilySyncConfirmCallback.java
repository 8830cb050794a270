/*
 * Completion step after login that starts the UDP device search on the given instance and then
 * lets the login fragment finish its login flow, search first.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.util.CompleteCallback;

final class FamilySyncConfirmCallback implements CompleteCallback {

	final UserLoginFragment fragment;
	final UdpAutoSwitchUtils familyData;

	FamilySyncConfirmCallback(UserLoginFragment fragment, UdpAutoSwitchUtils familyData) {
		this.fragment = fragment;
		this.familyData = familyData;
	}

    @Override
    public final void onComplete() {
		familyData.startSearch();
		fragment.onLoginComplete();
    }
}
