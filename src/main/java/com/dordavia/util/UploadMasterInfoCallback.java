/*
 * SuccessListener run after master info is uploaded. On an enabled result it clears
 * isneedUploadMasterInfo, marks the stored user as admin with a group, sets the face permission
 * flag to "1", replaces the contents of FamilyGroup_table with a single row for that user, and
 * saves the user through UserDao. A result that is not enabled changes nothing.
 */
package com.dordavia.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.iface.model.UserModel;

final class UploadMasterInfoCallback implements SuccessListener {
    final Context context;

    UploadMasterInfoCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onSucceeded(String method, ErrorTip result) {
        if (result.enabled) {
            AppUtils.setBooleanPref(this.context, "isneedUploadMasterInfo", false);
            // AppUtils.getUser has to return a user here, since its fields are set without a null
            // check; the changes stay in memory until updateUser at the end.
            UserModel userModel = AppUtils.getUser(this.context);
            userModel.IsAdmin = true;
            userModel.hasGroud = true;
            DevicePrefs.setFacePermissionFlag(this.context, "1");
            // Fields not copied here, such as ID, GroupID, remarkName and AddTime, keep their
            // FamilyMemberModel defaults and are inserted as they are.
            FamilyMemberModel member = new FamilyMemberModel();
            member.mobile = userModel.mobile;
            member.userFace = userModel.userFace;
            member.userName = userModel.userName;
            member.userID = userModel.userID;
            member.IsAdmin = true;
            // The clear runs inside the transaction below, so an insert that fails leaves the
            // table as it was.
            SQLiteDatabase database = new DatabaseHelper(this.context).getWritableDatabase();
            database.beginTransaction();
            try {
                // A null where clause deletes every row in the table.
                database.delete("FamilyGroup_table", null, null);
                database.execSQL("insert into FamilyGroup_table (ID,GroupID  ,userID  ,userName ,remarkName ,userFace  ,mobile  ,IsAdmin  ,AddTime  ) values(?,?,?,?,?,?,?,?,?) ",
                        new Object[]{Integer.valueOf(member.ID), Integer.valueOf(member.GroupID),
                                Integer.valueOf(member.userID), member.userName, member.remarkName, member.userFace,
                                member.mobile, Integer.valueOf(member.IsAdmin ? 1 : 0), member.AddTime});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                // An SQLException is swallowed before reaching here, so updateUser below still
                // runs and the caller sees no error.
                database.endTransaction();
                database.close();
            }
            UserDao.updateUser(this.context, userModel);
        }
    }
}
