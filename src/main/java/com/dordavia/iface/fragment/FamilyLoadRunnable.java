/*
 * Syncs family data through a fresh HTTP helper: when the local database holds no active family
 * groups it downloads the family users, otherwise it uploads all stored groups in one request
 * tagged uploadFaceFamilys.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.RequestBuilder;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.util.AppUtils;
import com.dordavia.util.HttpRequestHelper;

import java.util.List;

import org.json.JSONObject;

final class FamilyLoadRunnable implements Runnable {
    FamilyLoadRunnable(PersonalFamilyViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The helper is rebuilt before branching, so the upload below always uses a new instance
        // that reports to this fragment.
        fragment.requestHelper = new HttpRequestHelper(fragment.mActivity, fragment.requestQueue, fragment);
        List groupList = FamilyGroupDao.loadActive(fragment.mActivity);
        // An empty list, for example zero active groups after a reinstall, triggers a download
        // instead of uploading nothing.
        if (groupList.size() == 0) {
            fragment.downloadFamilyUsers();
        } else {
            JSONObject request = RequestBuilder.buildFamilyMembersRequest(AppUtils.getToken(fragment.mActivity), groupList);
            fragment.requestHelper.requestNoTag("uploadFaceFamilys", request, true);
        }
    }

    final PersonalFamilyViewFragment fragment;
}
