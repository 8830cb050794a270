/*
 * Handles taps on the buttons of a scene command's option popup. The popup is closed first, and
 * the command model is read from the anchor view's tag. The button's tag then picks the action:
 * "0" opens the command editor. "1" removes every command with the model's sceneID and num inside
 * one transaction, then refreshes the list.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.dordavia.database.DatabaseHelper;
import com.dordavia.iface.model.SceneCmdModel;

final class EditSceneOptionClickListener implements View.OnClickListener {
	final EditSceneOptionsPopupCallback owner;
	final View anchorView;
	
	EditSceneOptionClickListener(EditSceneOptionsPopupCallback owner,
			View anchorView) {
		this.owner = owner;
		this.anchorView = anchorView;
	}
	
	@Override
	public void onClick(View v) {
        if (owner.fragment.cmdOptionPopup != null)
        	owner.fragment.cmdOptionPopup.dismiss();
        SceneCmdModel model = (SceneCmdModel)anchorView.getTag();
        // Tags are compared as strings; a button whose tag is neither "0" nor "1" only closes the
        // popup.
        if (v.getTag().equals("0"))
        	owner.fragment.openCmdEditor(model);
        else if (v.getTag().equals("1")) {
        	Context context = owner.fragment.mActivity;
        	int sceneID = model.sceneID;
        	int num = model.num;
        	// Each delete opens its own helper and writable database, which the finally block ends
        	// and closes.
        	SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        	db.beginTransaction();
        	try {
        		// rows with ID 0 are deleted, the others are only marked with DataMark 3
        		db.execSQL("update scene_cmd_table set DataMark = ? where sceneID=? and num=? and ID != 0",
        				new String[]{"3", String.valueOf(sceneID), String.valueOf(num)});
        		// Both statements run in the same transaction. If either throws SQLException,
        		// nothing is committed and a toast is shown.
        		db.execSQL("delete from scene_cmd_table  where sceneID=? and num=? and ID = 0",
        				new String[]{String.valueOf(sceneID), String.valueOf(num)});
        		db.setTransactionSuccessful();
        	} catch (SQLException e) {
        		Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        	} finally {
        		db.endTransaction();
        		db.close();
        	}
        	// The list is refreshed whether or not the delete succeeded.
        	owner.fragment.refreshCmdList();
        }
        
	}
}
