/*
 * Confirm callback for the re-login dialog opened by ApiResponseListener. With a non-null context
 * it clears stored users and family groups through the DAOs and sends the two broadcasts below; in
 * every case it clears isRelogining so a later -3 reply can prompt again.
 */
package com.dordavia.util;

import android.content.Intent;

import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.UserDao;

final class ReloginSuccessCallback implements ActionCallback {
    final ApiResponseListener owner;

    ReloginSuccessCallback(ApiResponseListener adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onConfirm() {
        if (this.owner.helper.context != null) {
            UserDao.clearUsers(this.owner.helper.context);
            FamilyGroupDao.clearAll(this.owner.helper.context);
            this.owner.helper.context.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_HOMEHEAD"));
            this.owner.helper.context.sendBroadcast(new Intent("com.caidan.ACTION_REDIRECT_LOGIN"));
        }
        this.owner.helper.isRelogining = false;
    }
}
