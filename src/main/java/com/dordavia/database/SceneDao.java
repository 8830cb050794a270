/*
 * Keeps scenes in scene_table of the app's own database and uses DataMark as a row state:
 * insertScene writes 1 and markSceneDeleted sets 3 instead of removing the row, while deleteScene
 * and clearScenes remove rows outright. The two list queries filter differently, queryScenes
 * hiding DataMark 3 and queryActiveScenes hiding only 0, so a scene marked deleted still appears
 * in the latter. Every method opens and closes its own connection, and writes commit only when
 * their statements finish without an SQLException.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.iface.model.SceneModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景表scene_table操作。属性：
 * masterID、sceneID、ID、name、imgUrl、imgPath、content、lastTime、DataMark
 */
public final class SceneDao {

	/**
	 * 查询场景属性（除删除状态DataMark=3之外）
	 * @param context
	 * @return List
	 */
	public static List<SceneModel> queryScenes(Context context) {
		List<SceneModel> sceneList = new ArrayList<SceneModel>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// Any DataMark other than 3 passes, including 0.
			cursor = db.rawQuery("select * from scene_table where DataMark != ?", new String[] { String.valueOf(3) });
			while (cursor.moveToNext()) {
				SceneModel s = new SceneModel();
				s.bindCursor(cursor);
				sceneList.add(s);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return sceneList;
	}

	/**
	 * 删除场景（重置DataMark为已删除状态）
	 * @param context
	 * @param sceneID
	 */
	public static void markSceneDeleted(Context context, int sceneID) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// The row stays in the table; only queryScenes stops listing it, and deleteScene is
			// what removes it for good.
			db.execSQL("update scene_table set DataMark = ? where sceneID=?", new String[] { String.valueOf(3), String.valueOf(sceneID) });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 新增场景
	 * DataMark字段默认值为1 
	 * @param context
	 * @param newScene
	 */
	public static void insertScene(Context context, SceneModel newScene) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// The ID column is left out of this insert and is set only by updateSceneIds.
			db.execSQL(
					"insert into scene_table (masterID, sceneID, name, imgUrl, imgPath, content, lastTime,DataMark) values(?,?,?,?,?,?,?,?)",
					new Object[] { newScene.masterID, newScene.sceneID, newScene.name, newScene.imgUrl,
							newScene.imgPath, newScene.content, newScene.lastTime, 1});
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 按场景名称更新场景的ID字段
	 */
	public static void updateSceneIds(Context context, List<SceneModel> sceneList) { 
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (SceneModel scene : sceneList) {
				// Matching is by name, not sceneID: every row sharing a name gets that scene's ID,
				// a name with no row changes nothing, and one failure rolls back the whole batch.
				db.execSQL("update scene_table set ID=? where name=?", new Object[] { scene.ID, scene.name });
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 查询所有DataMark不为0的场景
	 * @param context
	 * @return List
	 */
	public static List<SceneModel> queryActiveScenes(Context context) {
		List<SceneModel> sceneList = new ArrayList<SceneModel>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// Here the filter is DataMark != 0, so rows marked deleted (3) are included.
			cursor = db.rawQuery("select * from scene_table where DataMark != 0", null);
			while (cursor.moveToNext()) {
				SceneModel s = new SceneModel();
				s.bindCursor(cursor);
				sceneList.add(s);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return sceneList;
	}

	/**
	 * 删除指定本地场景
	 * @param context
	 * @param sceneID
	 */
	public static void deleteScene(Context context, int sceneID) {
		// Removes the row outright, unlike markSceneDeleted; a null context does nothing.
		if (context != null) {
			SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL("delete from scene_table where sceneID=?", new String[] { String.valueOf(sceneID) });
				db.setTransactionSuccessful();
			} catch (SQLException e) {
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 清除所有场景
	 * <p>慎用</p>
	 * @param context
	 */
	public static void clearScenes(Context context) {
		if (context != null) {
			SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
			db.beginTransaction();
			try {
				// Deletes every row regardless of DataMark.
				db.execSQL("delete from scene_table");
				db.setTransactionSuccessful();
			} catch (SQLException e) {
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
 
}
