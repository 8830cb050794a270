/*
 * Handles the header edit button of the ACL remoter page. A new remoter is routed to model search.
 * An existing one gets a three-entry popup built from edit_infrared_popup, and its selection is
 * handled by AclOptionSelectHandler.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

/** 头部编辑按钮 */
final class DeviceDetailACLRemoterClickListener implements View.OnClickListener {

	final DeviceDetailACLRemoterFragment owner;
	
	DeviceDetailACLRemoterClickListener(final DeviceDetailACLRemoterFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(final View view) {
		String[] strings;
		// A new remoter opens model search through openSubFragment. Otherwise an edit popup is shown.
		if (owner.isNewRemoter) {
			owner.subFragment = new DeviceRemoterSearchModelFragment();
			DeviceDetailACLRemoterFragment.openSubFragment(owner);
		}else{
			strings = owner.getResources().getStringArray(R.array.edit_infrared_popup);
			// When a relay MAC is set, entry 3 replaces entry 1 in the popup. The array therefore
			// needs at least four strings.
			if (owner.remoter.ralayMac != null&&!owner.remoter.ralayMac.isEmpty()) {
				strings[1] = strings[3];
			}
			// The full strings array is passed to AclOptionSelectHandler, so it can match the
			// chosen entry, including a replaced entry 1.
			PopupMenus.showPopupMenuWithClear(owner.mActivity, owner.rootView,
	                    new int[] { 0, 0, 0 },
	                    new String[] { strings[0],strings[1],strings[2] }, new AclOptionSelectHandler(this,strings), true);
		}
		
	}
}
