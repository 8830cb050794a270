/*
 * Opens the app's SQLite database through SQLiteOpenHelper and keeps its schema. onCreate builds
 * every table on a fresh file, and onUpgrade steps from the stored version up to VERSION, adding
 * columns and tables. A helper built with a custom file name clears the enabled flag, which skips
 * table creation and ends any upgrade that reaches the version 3 step. tableExists queries
 * sqlite_master and guards table creation inside the upgrade steps. The version 4/5 step also
 * wipes the app's cache, preferences, files and the rows of most tables, using the Context kept at
 * construction.
 */
package com.dordavia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.dordavia.util.FileUtils;

import java.io.File;

/** 数据库帮助类 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	/**数据库名称*/
	public static final String DB_NAME = "iFace.db";
	/**数据库版本*/
	public static final int VERSION = 6;
	/** 错误日志标记 */
	private final String tag = "SqliteHelper";
	/**
	 * Kept for the version 4/5 upgrade step, which clears the app's cache, preference and file
	 * directories.
	 */
	private Context context;
	/** 是否创建和升级本应用的数据表 */
	private boolean enabled = true;

	/**
	 * Opens iFace.db with table creation and upgrades enabled.
	 */
	public DatabaseHelper(Context context) {
		this(context, DB_NAME, null);
	}

	public DatabaseHelper(Context context, String dbName) {
		this(context, dbName, null);
		// Setting the flag after the chained constructor still takes effect, because
		// SQLiteOpenHelper runs onCreate and onUpgrade only when the database is first opened
		// through getReadableDatabase or getWritableDatabase, not while the helper is being
		// constructed.
		this.enabled = false;
	}

	private DatabaseHelper(Context context, String dbName, CursorFactory factory) {
		// VERSION is passed for every file name, so any file opened here with a stored version
		// below 6 goes through onUpgrade.
		super(context, dbName, factory, VERSION);
		this.context = context;
	}

	/**
	 * Called by SQLiteOpenHelper only for a database with no stored version, so a fresh file gets
	 * version 6 straight away and skips onUpgrade. That is why these schemas already hold the
	 * columns onUpgrade adds, such as gate_table's isElectricRelayOpen and scene_cmd_table's
	 * titleKey and data. IF NOT EXISTS leaves any table already in the file as it is.
	 */
	@Override
	public final void onCreate(SQLiteDatabase database) {
		if (enabled) {
			database.execSQL("CREATE TABLE IF NOT EXISTS slaver_table "
					+ "(ID INTEGER DEFAULT 0,"
					+ "name TEXT, "
					+ "baseType INTEGER,"
					+ "type INTEGER, "
					+ "mac TEXT, "
					+ "sn TEXT, "
					+ "remoterID TEXT, "
					+ "lastTime INTEGER,"
					+ "m_format_id INTEGER,"
					+ "m_code TEXT DEFAULT NULL," 
					+ "tag INTEGER,"
					+ "DataMark INTEGER DEFAULT 0," 
					+ "ralayMac TEXT)");
			database.execSQL("CREATE TABLE IF NOT EXISTS socket_table (masterID TEXT, name TEXT, mac TEXT, baseType INTEGER,type INTEGER, smartTask INTEGER, status INTEGER, lastTime INTEGER,tag INTEGER,"
					+ "DataMark INTEGER DEFAULT 0,ralayMac TEXT)");
			database.execSQL("CREATE TABLE IF NOT EXISTS sockettimer_table (ID INTEGER DEFAULT 0, mac INTEGER,tag INTEGER, isEnable INTEGER, isOnEnable  INTEGER, isOffEnable INTEGER, "
					+ "onTime INTEGER, offTime INTEGER, onRequestCode INTEGER, offRequestCode INTEGER, " + " week INTEGER , dataMark INTEGER ," + "timerId INTEGER )");
			database.execSQL("CREATE TABLE IF NOT EXISTS sockettemp_table (ID INTEGER DEFAULT 0, tempId INTEGER, mac INTEGER,tag INTEGER, isEnable INTEGER, onTemp TEXT, offTemp TEXT, dataMark INTEGER )");
			database.execSQL("CREATE TABLE IF NOT EXISTS remoter_table (masterID TEXT, remoterID TEXT,ralayMac TEXT, name TEXT, modeType INTEGER, m_code TEXT, "
					+ "dataPath TEXT, md5 TEXT, currentStatus TEXT, lastTime INTEGER,DataMark INTEGER DEFAULT 0)");
			database.execSQL("CREATE TABLE IF NOT EXISTS remotertemp_table (ID INTEGER, remoterTempID INTEGER, remoterID TEXT, masterID TEXT, remoterName TEXT, "
					+ "tempenable INTEGER, onTemp TEXT, offTemp TEXT,oncMode INTEGER,offcMode INTEGER,onCmd TEXT,offCmd TEXT,onModelstr TEXT,offModelstr TEXT)");
			database.execSQL("CREATE TABLE IF NOT EXISTS scene_table (ID INTEGER DEFAULT 0, masterID INTEGER, "
					+ "sceneID INTEGER, name TEXT, imgUrl TEXT, imgPath TEXT, content TEXT, lastTime INTEGER,DataMark INTEGER DEFAULT 0)");
			database.execSQL("CREATE TABLE IF NOT EXISTS scene_cmd_table (ID INTEGER DEFAULT 0 ,num INTEGER, sceneID INTEGER, name TEXT, mac TEXT, cmd INTEGER, Interval INTEGER,"
					+ "masterID TEXT,DataMark INTEGER DEFAULT 0,titleKey TEXT,data TEXT) ");
			database.execSQL("CREATE TABLE IF NOT EXISTS " + "user_table (token TEXT, userID INTEGER, userName TEXT, userFace TEXT, isVCaidan INTEGER, isMaster INTEGER,mobile TEXT,IsAdmin INTEGER"
					+ " ,hasGroud INTEGER)");
			database.execSQL("CREATE TABLE IF NOT EXISTS gate_table (ID  INTEGER DEFAULT 0,masterID TEXT, name TEXT, sn TEXT, num INTEGER, status INTEGER, ip TEXT, port INTEGER, lastTime  INTEGER "
					+ ",DataMark INTEGER DEFAULT 0 ,isElectricRelayOpen INTEGER DEFAULT 0 )");
			database.execSQL("CREATE TABLE IF NOT EXISTS FamilyGroup_table (ID INTEGER  , GroupID INTEGER,userID INTEGER,userName TEXT,remarkName TEXT,userFace TEXT,mobile TEXT,IsAdmin INTEGER,AddTime TEXT,DataMark INTEGER DEFAULT 0)");
			database.execSQL("CREATE TABLE IF NOT EXISTS cusTV_table(ID INTEGER,UserID INTEGER,Name TEXT,ControlID TEXT,SlaveCode TEXT,Power TEXT,Menu TEXT,TVOrVideo TEXT,Mute TEXT,ChannelAdd TEXT,ChannelCut  TEXT,VOLAdd TEXT,VOLCut TEXT,OK TEXT,Up TEXT,Down TEXT,Left TEXT,Right TEXT,Number1 TEXT,Number2 TEXT,Number3 TEXT,Number4 TEXT,Number5 TEXT,Number6 TEXT,Number7 TEXT,Number8 TEXT,Number9 TEXT,Number0 TEXT,Extend1 TEXT,Extend2 TEXT,Extend3 TEXT,DataMark INTEGER DEFAULT 0,ralayMac TEXT)");
			database.execSQL("CREATE TABLE IF NOT EXISTS cusSTB_table(ID INTEGER,UserID INTEGER,Name TEXT,ControlID TEXT,SlaveCode TEXT,Power TEXT,Menu TEXT,Home TEXT,TVPower TEXT,Back TEXT,Mute TEXT,ChannelAdd TEXT,ChannelCut  TEXT,VOLAdd TEXT,VOLCut TEXT,OK TEXT,Up TEXT,Down TEXT,Left TEXT,Right TEXT,Number1 TEXT,Number2 TEXT,Number3 TEXT,Number4 TEXT,Number5 TEXT,Number6 TEXT,Number7 TEXT,Number8 TEXT,Number9 TEXT,Number0 TEXT,Extend1 TEXT,Extend2 TEXT,Extend3 TEXT,DataMark INTEGER DEFAULT 0,ralayMac TEXT)");
			database.execSQL("CREATE TABLE IF NOT EXISTS cusRemote_table(ID INTEGER,UserID INTEGER,DeviceName TEXT,DeviceParentType INTEGER, DeviceType TEXT, ControlID INTEGER, ControlCode TEXT,SlaveCode TEXT, SlaveMiddleCode TEXT,DeviceContent TEXT,AddTime TEXT, DataMark INTEGER DEFAULT 0)");
		}
	}

	/**
	 * Returns true when sqlite_master lists a table with the trimmed name, which is bound as a
	 * query parameter. Any failure, including a null name throwing on trim, yields false.
	 */
	private static boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean result = false;
		try {
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name =?";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			try {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
			} finally {
				// Closed in finally, so the cursor is released even if reading the count throws.
				cursor.close();
			}
		} catch (Exception e) {
			// 查询失败时按表不存在处理
		}
		return result;
	}

	/**
	 * SQLiteOpenHelper calls this when the file's stored version is below VERSION, and records
	 * newVersion once it returns normally.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Each version's step runs in turn. For example, a stored version 2 upgraded to 6 visits
		// 3, 4, 5 and 6, while versions 1, 2 and anything above 6 fall to default and do nothing.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			switch (version) {
			case 3:
				// With the flag off, this return leaves the whole method, so the steps for
				// versions 4 to 6 are skipped too. The helper still records the new version, so
				// those steps are not retried on later opens.
				if (!enabled) {
					// 不允许升级，直接返回
					return;
				}
				// 新增字段
				try {
					// 智能网关表，是否继电器常开的标志
					database.execSQL("ALTER TABLE gate_table ADD COLUMN isElectricRelayOpen INTEGER DEFAULT 0");
				} catch (SQLException e) {
					// The ALTER throws when the column already exists, for example on a table
					// built by onCreate, and the step carries on.
					e.printStackTrace();
				}

				// 创建新表
				if (!tableExists(database, "cusTV_table"))
					database.execSQL("CREATE TABLE IF NOT EXISTS cusTV_table(ID INTEGER,UserID INTEGER,Name TEXT,ControlID TEXT,SlaveCode TEXT,Power TEXT,Menu TEXT,TVOrVideo TEXT,Mute TEXT,ChannelAdd TEXT,ChannelCut  TEXT,VOLAdd TEXT,VOLCut TEXT,OK TEXT,Up TEXT,Down TEXT,Left TEXT,Right TEXT,Number1 TEXT,Number2 TEXT,Number3 TEXT,Number4 TEXT,Number5 TEXT,Number6 TEXT,Number7 TEXT,Number8 TEXT,Number9 TEXT,Number0 TEXT,Extend1 TEXT,Extend2 TEXT,Extend3 TEXT,DataMark INTEGER DEFAULT 0,ralayMac TEXT)");
				if (!tableExists(database, "cusSTB_table"))
					database.execSQL("CREATE TABLE IF NOT EXISTS cusSTB_table(ID INTEGER,UserID INTEGER,Name TEXT,ControlID TEXT,SlaveCode TEXT,Power TEXT,Menu TEXT,Home TEXT,TVPower TEXT,Back TEXT,Mute TEXT,ChannelAdd TEXT,ChannelCut  TEXT,VOLAdd TEXT,VOLCut TEXT,OK TEXT,Up TEXT,Down TEXT,Left TEXT,Right TEXT,Number1 TEXT,Number2 TEXT,Number3 TEXT,Number4 TEXT,Number5 TEXT,Number6 TEXT,Number7 TEXT,Number8 TEXT,Number9 TEXT,Number0 TEXT,Extend1 TEXT,Extend2 TEXT,Extend3 TEXT,DataMark INTEGER DEFAULT 0,ralayMac TEXT)");
				break;
			// Versions 4 and 5 share one block, so an upgrade starting at 3 or below runs it
			// twice. On the second pass each ALTER throws because its column now exists, the error
			// is ignored, and the clearing runs again.
			case 4:
			case 5:
				// 字段已存在时 ALTER TABLE 会抛出异常，忽略即可
				try {
					database.execSQL("ALTER TABLE scene_cmd_table ADD COLUMN titleKey TEXT");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					database.execSQL("ALTER TABLE scene_cmd_table ADD COLUMN data TEXT");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// 子设备添加基类字段
				try {
					// The columns added in this block match those in onCreate, so upgraded and
					// fresh databases end up with the same columns in these tables.
					database.execSQL("ALTER TABLE slaver_table ADD COLUMN baseType INTEGER");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				try {
					database.execSQL("ALTER TABLE socket_table ADD COLUMN baseType INTEGER");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// 设备添加ralayMac和tag
				try {
					database.execSQL("ALTER TABLE slaver_table ADD COLUMN ralayMac TEXT");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					database.execSQL("ALTER TABLE slaver_table ADD COLUMN tag INTEGER");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				try {
					database.execSQL("ALTER TABLE socket_table ADD COLUMN tag INTEGER");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					database.execSQL("ALTER TABLE remoter_table ADD COLUMN ralayMac TEXT");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// 虚拟遥控器的设备添加ralayMac
				try {
					database.execSQL("ALTER TABLE cusTV_table ADD COLUMN ralayMac TEXT");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					database.execSQL("ALTER TABLE cusSTB_table ADD COLUMN ralayMac TEXT");
				} catch (SQLException e) {
					e.printStackTrace();
				}

				try {
					database.execSQL("ALTER TABLE socket_table ADD COLUMN ralayMac TEXT");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					database.execSQL("ALTER TABLE sockettimer_table ADD COLUMN tag INTEGER");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					database.execSQL("ALTER TABLE sockettemp_table ADD COLUMN tag INTEGER");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// 清除缓存、配置与文件，并清空本地数据
				try {
					FileUtils.clearDir(context.getCacheDir());
					// The external cache is cleared only while shared storage is mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						FileUtils.clearDir(context.getExternalCacheDir());
					}
					// Clears the shared preference files through a directory path built from the
					// package name.
					FileUtils.clearDir(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
					FileUtils.clearDir(context.getFilesDir());
					// Empties every table that onCreate builds except cusRemote_table, which only
					// appears at the version 6 step; the tables themselves are kept.
					database.execSQL("delete from slaver_table");
					database.execSQL("delete from socket_table");
					database.execSQL("delete from sockettemp_table");
					database.execSQL("delete from sockettimer_table");
					database.execSQL("delete from scene_table");
					database.execSQL("delete from scene_cmd_table");
					database.execSQL("delete from gate_table");
					database.execSQL("delete from remoter_table");
					database.execSQL("delete from remotertemp_table");
					database.execSQL("delete from cusSTB_table");
					database.execSQL("delete from cusTV_table");
					database.execSQL("delete from FamilyGroup_table");
					database.execSQL("delete from user_table");
				} catch (Exception e) {
					// Any failure stops the remaining clearing steps, and whatever files and rows
					// were already cleared stay cleared.
					break;
				}
				break;
			// Adds cusRemote_table, with the same columns as in onCreate, when the file lacks it.
			case 6:
				// 创建新表
				if (!tableExists(database, "cusRemote_table"))
					database.execSQL("CREATE TABLE IF NOT EXISTS cusRemote_table(ID INTEGER,UserID INTEGER,DeviceName TEXT,DeviceParentType INTEGER, DeviceType TEXT, ControlID INTEGER, ControlCode TEXT,SlaveCode TEXT, SlaveMiddleCode TEXT,DeviceContent TEXT,AddTime TEXT, DataMark INTEGER DEFAULT 0)");
				break;
			default:
				break;
			}
		}
	}
}
