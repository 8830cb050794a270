/*
 * Handles JPush SDK broadcasts. Registration and connection-change events call AppUtils.reconnect
 * when the network is available. Custom messages whose "controlCode" is empty or equals the master
 * MAC clear local admin, group and socket data according to "JPushType". Opened notifications
 * parse the extra JSON and start FamilyVerifyActivity or DialogActivity. Each broadcast's
 * description is appended to a StringBuilder created for that broadcast.
 */
package com.dordavia.iface.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.RemoterTempDao;
import com.dordavia.database.SocketTempDao;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.UserDao;
import com.dordavia.iface.activity.DialogActivity;
import com.dordavia.iface.activity.FamilyVerifyActivity;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.AppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Static, so it outlives the single receiver instance that handles one broadcast. Both
	 * registration and connection-change reconnects set it, so a registration reconnect also
	 * delays the next connection-change reconnect.
	 */
	private static long lastConnectTime;

	/**
	 * Reads the notification ID as an int, the connection flag as a boolean and every other key as
	 * a string, so each value is read with the type it was stored under.
	 */
	private static String dumpExtras(Bundle extras) {
		StringBuilder sb = new StringBuilder();
		for (String key : extras.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + extras.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + extras.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + extras.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		StringBuilder sb = new StringBuilder("[MyReceiver] onReceive - ");
		sb.append(intent.getAction())
		.append(", extras: ").append(dumpExtras(extras));
		// A reconnect after registration only needs network availability; unlike connection
		// changes, there is no 3000 ms gap check.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = extras.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			if(AppUtils.isNetworkAvailable(context)){
				lastConnectTime = AppUtils.currentTimeMillis();
				AppUtils.reconnect(context);
			}
		}else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			sb.append("[MyReceiver] 接收到推送下来的自定义消息: " + extras.getString(JPushInterface.EXTRA_MESSAGE));
			String extras_ = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			// Stays null when the extra isn't valid JSON or lacks "controlCode"; the blank check
			// below then lets the message through.
			String controlCode_ = null;
			try {
				JSONObject json = new JSONObject(extras_);
				controlCode_ = json.getString("controlCode");
			}catch(Exception e){
			}
			// Both sides are upper-cased with the default locale, so the MAC comparison ignores
			// case.
			String masterMac = DevicePrefs.getMasterMacUpper(context).toUpperCase(Locale.getDefault());
			// 没有 controlCode 或与当前主控 MAC 相同时才处理
			if(AppUtils.isBlank(controlCode_)||controlCode_.toUpperCase(Locale.getDefault()).equals(masterMac)){
				// Defaults to 0 when "JPushType" is missing or invalid, and 0 matches no case, so
				// nothing is cleared.
				int JPushType_ = 0;
				try {
					JSONObject json = new JSONObject(extras_);
					JPushType_ = json.getInt("JPushType");
	
				} catch (Exception e) {
				}
				switch (JPushType_) {
				// Type 5 resets app state and drops admin rights and face permission, then clears
				// timers, socket temps and temp remoters. Family group data is kept.
				case 5:
					AppUtils.resetAppState(context);
					UserDao.updateIsAdmin(context, false);
					DevicePrefs.setFacePermissionFlag(context, "0");
					SocketTimerDao.deleteAll(context);
					SocketTempDao.deleteAll(context);
					RemoterTempDao.clearTempRemoters(context);
					break;
				// Type 2 clears the same data as type 5 but also clears group membership and every
				// family group, and it does not reset app state.
				case 2:
					UserDao.updateIsAdmin(context, false);
					DevicePrefs.setFacePermissionFlag(context, "0");
					UserDao.updateHasGroud(context,false);
					FamilyGroupDao.clearAll(context);
					SocketTimerDao.deleteAll(context);
					SocketTempDao.deleteAll(context);
					RemoterTempDao.clearTempRemoters(context);
					break;
				case 3:// 3 解绑管理员角色
					UserDao.updateIsAdmin(context, false);
					DevicePrefs.setFacePermissionFlag(context, "0");
					break;
				}
			}
		}else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// The ID is read, but no action follows.
			int notifactionId = extras.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extras_ = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			// Stays null if parsing fails. Each getter below then throws inside its own try, so
			// the defaults stay: type 0, user ID 0, and empty code, admin name and slave code.
			JSONObject json = null;
			try {
				json = new JSONObject(extras_);
			} catch (Exception e1) {
			}
			int JPushType_ = 0;
			try {
				JPushType_=json.getInt("JPushType");
			} catch (Exception e) {
			}

			int inviteUserID = 0;
			try {
				inviteUserID=json.getInt("UserID");
				// Runs only when "UserID" exists, because getInt throws first; a missing ID leaves
				// the stored "invitePersion" unchanged.
				DevicePrefs.setDefaultPrefInt(context,"invitePersion",inviteUserID);
			} catch (Exception e) {
			}
			String code = "";
			try {
				code = json.getString("Code");
			} catch (Exception e) {}
			String oldAdmin = "";
			try {
				oldAdmin = json.getString("OldAdminName");
			} catch (Exception e) {}
			String slaveCode="";
			try {
				slaveCode = json.getString("slaveCode");
			}catch(Exception e){
			}

			switch (JPushType_) {
			case 1:// 家庭群组邀请
				Intent intent2create = new Intent(context,
						FamilyVerifyActivity.class);
				// Receivers have no activity task, so each launch below adds
				// FLAG_ACTIVITY_NEW_TASK.
				intent2create.putExtra("code", code);
				intent2create.putExtra("content", extras.getString(JPushInterface.EXTRA_ALERT));
				intent2create.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2create);
				break;
			case 6:// 6 升管理员角色
				Intent intent2adminDialog = new Intent(context,
						DialogActivity.class);
				intent2adminDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2adminDialog.putExtra("msg_type", 6);
				intent2adminDialog.putExtra("content", oldAdmin+"将你升级为管理员!");
				
				// Before the dialog opens, face permission is granted and the old admin's
				// FamilyGroup_table rows are deleted in a transaction. On SQLException the
				// transaction is never marked successful, so endTransaction rolls the delete back.
				// The database is closed in finally either way.
				DevicePrefs.setFacePermissionFlag(context,"1");
				final DatabaseHelper dbHelper = new DatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL("delete from FamilyGroup_table where userName =?",new String[] {String.valueOf(oldAdmin)});
					db.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					db.endTransaction();
					db.close();
				}

				// Admin status is set after the delete, and the dialog built above starts last.
				UserDao.updateIsAdmin(context,true);
				context.startActivity(intent2adminDialog);
				break;
			// Type 7 shows the notification's alert text in the dialog with msg_type 7.
			case 7:
				Intent intent2Dialog7 = new Intent(context,
						DialogActivity.class);
				intent2Dialog7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2Dialog7.putExtra("msg_type", 7);
				intent2Dialog7.putExtra("content", extras.getString(JPushInterface.EXTRA_ALERT));
				context.startActivity(intent2Dialog7);
				break;
			case 4:
				Intent intent2Dialog4=new Intent(context,DialogActivity.class);
				intent2Dialog4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2Dialog4.putExtra("msg_type", 4);
				// Empty when the JSON lacks "slaveCode".
				intent2Dialog4.putExtra("slavermac",slaveCode);
				intent2Dialog4.putExtra("content",extras.getString(JPushInterface.EXTRA_ALERT));
				context.startActivity(intent2Dialog4);
				break;
			default:
				break;
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			sb.append("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + extras.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			// All three conditions must hold. For example, with the last reconnect at 10000 ms, an
			// event at 12500 gives 2500, which is not over 3000, so it is skipped; at 13500 the
			// gap is 3500, so the app reconnects and the timestamp moves.
			if(connected&&AppUtils.isNetworkAvailable(context)&&((AppUtils.currentTimeMillis()-lastConnectTime)>3000)){
				lastConnectTime = AppUtils.currentTimeMillis();
				AppUtils.reconnect(context);
			}
			sb.append("[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		} else {
			sb.append("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
