/*
 * Save button for a family member's remark name. It hides the keyboard and drops clicks that
 * isFastClick(200) flags. For a member other than the signed-in user, it writes the trimmed name
 * to FamilyGroup_table in a transaction and broadcasts the change. For the user's own entry
 * nothing is written and the page just closes.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.dordavia.database.DatabaseHelper;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.util.AppUtils;

/**
 * 绑定字符编辑窗口的保存按钮事件
 */
final class RemarkSaveClickListener implements View.OnClickListener {

	final PersonalFamilydetailFragment fragment;

	RemarkSaveClickListener(PersonalFamilydetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppUtils.hideSoftInput(fragment.nameEditText);
		if (AppUtils.isFastClick(200))
			return;

		//非当前账户
		if (fragment.member.userID != AppUtils.getUserId(fragment.mActivity)) {
			fragment.member.remarkName = fragment.nameEditText.getText().toString().trim();
			//更新数据库中的备注名
			FamilyMemberModel member = fragment.member;
			SQLiteDatabase db = new DatabaseHelper(fragment.mActivity).getWritableDatabase();
			db.beginTransaction();
			try {
				// DataMark is set to 2 along with the name; the in-memory remarkName is already
				// updated, so it keeps the new value even when this write fails.
				db.execSQL("update FamilyGroup_table set remarkName=?,DataMark = ? where userID =?",
						new Object[]{member.remarkName, Integer.valueOf(2), Integer.valueOf(member.userID)});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				// On SQLException the finally block still ends the transaction without success,
				// rolling it back, and closes the database, but no broadcast is sent and the page
				// stays open.
				return;
			} finally {
				db.endTransaction();
				db.close();
			}
			fragment.mActivity.sendBroadcast(new Intent("com.caidan.ACTION_update_Family_RemarkName"));
		}

		// This runs in both branches unless the update fails, so a completed save leaves the page.
		fragment.mActivity.onBackPressed();
	}
}
