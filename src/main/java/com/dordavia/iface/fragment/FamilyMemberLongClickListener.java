/*
 * Handles the delete choice on a family member row: it looks up the member at the given adapter
 * position and, unless that member is the logged-in user, remembers it on the fragment and asks
 * the fragment to remove it by user ID.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.util.AppUtils;
import com.dordavia.view.OnMenuItemSelectedListener;

final class FamilyMemberLongClickListener implements OnMenuItemSelectedListener {
    FamilyMemberLongClickListener(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemSelected(int adapterPosition) {
        FamilyMemberModel memberModel = (FamilyMemberModel) fragment.memberAdapter.items.get(adapterPosition);
        // Matching the logged-in user's ID means a user can never remove themselves; a toast
        // explains this instead.
        if (memberModel.userID == AppUtils.getLoginUser(fragment.mActivity).userID) {
            AppUtils.showToast(fragment.mActivity, R.string.string_cannotDeleMySelf);
        } else {
            fragment.selectedMember = memberModel;
            fragment.removeFamilyMember(memberModel.userID);
        }
        return false;
    }

    final PersonalFamilyViewFragment fragment;
}
