/*
 * Applies each successful server response to local storage according to the action name. Download
 * actions increment the syncer's retries counter. When mErrorTip.enabled is set, they replace
 * local tables or preferences with models parsed from tipTitle; otherwise they clear the syncer's
 * enabled flag. Upload actions increment uploaded. On success they purge rows marked for deletion,
 * reset change marks and write back the IDs the server returns; a reported failure clears
 * connected. Several branches open their own DatabaseHelper connection next to the DAO calls and
 * close it in a finally block.
 */
package com.dordavia.common;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.CusSTBDao;
import com.dordavia.database.CusTVDao;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.GateDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.CusSTBModel;
import com.dordavia.iface.model.CusTVModel;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.SuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
	 * SuccessListener实现类
	 *
	 */
final class ResponseHandler
    implements SuccessListener
{
	/**
	 * Context from the constructor, used for DAO calls and database opens; some branches use the
	 * syncer's context instead.
	 */
	final Context context;
	final DataSyncer state;

	ResponseHandler(DataSyncer datasyncer,Context context) {
		this.state = datasyncer;
		this.context = context;
	}
	
    /**
     * mErrorTip.enabled decides between the success and failure path, and tipTitle holds the text
     * handed to the model parsers; an action name matching no branch changes nothing.
     */
    @Override
    public final void onSucceeded(String mAction, ErrorTip mErrorTip)
    {
		 // 网络数据同步
		 if ("DownloadFamilyUser".equals(mAction)) {// 下载家庭组信息命令成功

			// 网络请求计数器＋1
			 state.retries ++;
			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;
			} else {
				List<FamilyMemberModel> models = FamilyMemberModel
					.getList(mErrorTip.tipTitle);
				// Parsing comes first, then the family group table is emptied and refilled, so the
				// local list mirrors the response instead of being merged with it.
				FamilyGroupDao.clearAll(context);
				FamilyGroupDao.saveAll(context, models);
			}
		 }
		 else if ("DownloadFamilyControl".equals(mAction)) {// 下载中心信息命令成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;
			} else {
				MasterModel model = MasterModel.getMasterModel(mErrorTip.tipTitle);
				// The master device is stored only when the parsed model has a mac or a name, so a
				// response with neither leaves the saved master as it was.
				if (!AppUtils.isEmpty(model.mac)
					|| !AppUtils.isEmpty(model.Name)) {
					DevicePrefs.saveMasterDevice(context, model);
				}
			}
		 }
		 else if ("DownloadFamilyScene".equals(mAction)) {// 下载场景命令成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;

			} else {
				List<SceneModel> models = SceneModel
					.getList(mErrorTip.tipTitle);
				SceneDao.clearScenes(context);
				// All scene inserts share one transaction, and setTransactionSuccessful is reached
				// only after the last insert. An SQLException therefore rolls back every row at
				// endTransaction and clears enabled.
				if (context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();

					try {
						for (SceneModel model : models) {
							db.execSQL(
								"insert into scene_table (ID,masterID, sceneID, name, imgUrl, imgPath, content, lastTime) values(?,?,?,?,?,?,?,?)",
								new Object[]{
									Integer.valueOf(model.ID),
									Long.valueOf(model.masterID),
									Integer.valueOf(model.sceneID),
									model.name,
									model.imgUrl, model.imgPath,
									model.content,
									Long.valueOf(model.lastTime)});
						}
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
						state.enabled = false;
					} finally {
						db.endTransaction();
						db.close();
					}
				}
			}
		}else if ("DownloadFamilySceneControl".equals(mAction)) {// 下载情景命令命令成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				// Error code -1 on this download clears the user's group flag through
				// updateHasGroud and empties the family group table before the sync stops.
				if (mErrorTip.errorCode == -1) {
					UserDao.updateHasGroud(context, false);
					FamilyGroupDao.clearAll(context);
				}
				state.enabled = false;

			} else {

				List<SceneCmdModel> models = SceneCmdModel
					.getList(mErrorTip.tipTitle);
				// 删除数据库中动作信息
				SceneCmdDao.deleteAll(context);

				if (context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();
					try {
						for (SceneCmdModel model : models) {
							// cmd is stored as 1 or 0, and DataMark as 0, the same value the
							// AddScene upload branch leaves on rows after a successful upload.
							db.execSQL(
								"insert into scene_cmd_table (ID,num, sceneID, name, mac, cmd, Interval,masterID,DataMark,titleKey,data) values(?,?,?,?,?,?,?,?,?,?,?)",
								new Object[]{
									Integer.valueOf(model.ID),
									Integer.valueOf(model.num),
									Integer.valueOf(model.sceneID),
									model.name,
									model.mac,
									Integer.valueOf(model.cmd ? 1 :0),
									Integer.valueOf(model.Interval),
									model.masterID,
									Integer.valueOf(0),
									model.titleKey, model.data});
						}
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
						state.enabled = false;
					} finally {
						db.endTransaction();
						db.close();
					}
				}
			}
		} else if ("DownloadFaceSlaveDevice".equals(mAction)) {// 下载设备信息命令成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;

			} else {
				List<SlaverModel> modes = SlaverModel
					.getList(mErrorTip.tipTitle);
				// The list returned by prepareSlavers replaces the parsed one and is used both for
				// the slaver_table insert and for the split by type below.
				modes = AppUtils.prepareSlavers(modes, context);
				SlaverDao.clearSlavers(context);

				if (context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();
					try {
						for (SlaverModel model : modes) {
							db.execSQL(
								"insert into slaver_table (ID,name,baseType, type, mac, sn, remoterID, lastTime,m_format_id,m_code,tag,ralayMac) values(?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[]{
									Integer.valueOf(model.ID), model.name,
									Integer.valueOf(model.baseType),
									Integer.valueOf(model.type), model.mac,
									model.sn, model.remoterID,
									Long.valueOf(model.lastTime),
									Integer.valueOf(model.m_format_id),
									model.m_code,
									Integer.valueOf(model.tag),
									model.ralayMac});
						}
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
						state.enabled = false;
						// On an insert failure this return skips the socket, remoter and gate
						// rebuild below; the finally block still ends the transaction and closes
						// the database first.
						return;
					} finally {
						db.endTransaction();
						db.close();
					}
				}

				// 将设备按照类型，分别加入对应的数据库
				List socketModels = new ArrayList();
				List remoterModels = new ArrayList();
				List gatesModels = new ArrayList();

				// Slaves are split by baseType. Values 0, 1, 2, 16 and 32 become sockets, 4
				// becomes a remoter, and 8 can yield several gates, hence addAll. Any other type
				// stays only in slaver_table. For example, baseType 16 adds one entry to
				// socketModels.
				for (SlaverModel model : modes) {
					switch (model.baseType) {
						case 0:
						case 1:
						case 2:
						case 16:
						case 32:
							socketModels.add(SlaverModel.Slave2Socket(context, model));
							break;
						case 4:
							remoterModels.add(SlaverModel.Slave2Remoter(context, model));
							break;
						case 8:
							gatesModels.addAll(SlaverModel.getGateListFromSlavertModel(context, model));
							break;
						default:
							break;
					}
				}

				// Each derived table is emptied and then refilled with whatever this response
				// produced, so a device missing from the response disappears locally.
				SocketDao.deleteAll(context);
				SocketDao.insertAll(context, socketModels);

				RemoterDao.clearRemoters(context);
				RemoterDao.insertRemoters(context, remoterModels);

				GateDao.clearAll(context);
				GateDao.saveAll(context, gatesModels);

			}
		}else if ("DownloadFaceCustumAC".equals(mAction)) {// 下载老自定义ACCode成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;

			} else {
				// Old custom AC codes are inserted with no prior delete; parsing uses the syncer's
				// context while prepareCusRemotes uses this handler's context.
				List<CusRemoteModel> cusRemoterModels = CusRemoteModel.getOldCusACList(state.context, mErrorTip.tipTitle);
				cusRemoterModels = AppUtils.prepareCusRemotes(cusRemoterModels, context);
				CusRemoteDao.insertAll(state.context, cusRemoterModels);
			}
		 }else if ("DownloadFaceCustomTV".equals(mAction)) {// 下载老自定义TVCode成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;

			} else {
				List<CusRemoteModel> cusRemoterModels = CusRemoteModel.getOldCusTVList(state.context, mErrorTip.tipTitle);
				cusRemoterModels = AppUtils.prepareCusRemotes(cusRemoterModels, context);
				CusRemoteDao.insertAll(state.context, cusRemoterModels);
			}
		 }else if ("DownloadFaceCustomSTB".equals(mAction)) {// 下载老自定义STBCode成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;

			} else {
				List<CusRemoteModel> cusRemoterModels = CusRemoteModel.getOldCusSTBList(state.context, mErrorTip.tipTitle);
				cusRemoterModels = AppUtils.prepareCusRemotes(cusRemoterModels, context);
				CusRemoteDao.insertAll(state.context, cusRemoterModels);
			}
		 }else if ("DownloadFaceCustomDevice".equals(mAction)) {// 下载新自定义Device成功

			state.retries ++;

			if (!mErrorTip.enabled) {// 下载失败，停止同步
				state.enabled = false;

			} else {
				List<CusRemoteModel> cusRemoterModels = CusRemoteModel.getList(state.context, mErrorTip.tipTitle);
				cusRemoterModels = AppUtils.prepareCusRemotes(cusRemoterModels, context);
				// Entries whose IDs are in the syncer's remoteIds are deleted before the new list
				// is inserted, so those entries are replaced rather than duplicated.
				CusRemoteDao.deleteByIds(state.context, state.remoteIds);
				CusRemoteDao.insertAll(state.context, cusRemoterModels);
			}
		 }
		// 网络数据上传
		 else if ("AddSlave".equals(mAction)) {// 上传设备命令成功


			state.uploaded ++;
			 // addScene runs before the result check, so it is called whether or not AddSlave
			 // reported success.
			 state.addScene(state.context);

			if (!mErrorTip.enabled) {// 关闭连接，停止同步
				state.connected = false;

			} else {
				// Local cleanup runs first, then any IDs the server returned are written back
				// through updateSlaverIds; an empty returned list skips that write.
				SlaverDao.purgeDeletedRecords(context);
				SlaverDao.resetDataMarks(context);

				List<SlaverModel> models = SlaverModel.getList(mErrorTip.tipTitle);

				if (models.size() > 0) {
					 SlaverDao.updateSlaverIds(context,
						 models);
				}
			}
		 }else if ("AddScene".equals(mAction)) {// 上传场景命令成功

			state.uploaded ++;

			if (!mErrorTip.enabled) {// 关闭连接，停止同步
				state.connected = false;

			} else {
				// Four separate transactions run: delete DataMark 3 rows from scene_table, then
				// from scene_cmd_table, then reset every nonzero mark to 0 in each table. An
				// SQLException is only caught, so the later steps still run.
				if (context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();
					try {
						db.execSQL("delete from scene_table where DataMark=?",
							new String[]{"3"});
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
					} finally {
						db.endTransaction();
						db.close();
					}
				}

				if (context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();
					try {
						db.execSQL(
							"delete from scene_cmd_table where  DataMark=?",
							new String[]{"3"});
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
					} finally {
						db.endTransaction();
						db.close();
					}
				}

				if (context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();
					try {
						db.execSQL(
							"update scene_table set DataMark = 0 where DataMark != 0 ",
							new Object[]{});
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
					} finally {
						db.endTransaction();
						db.close();
					}
				}

				if (context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();
					try {
						db.execSQL(
							"update scene_cmd_table set DataMark = 0 where DataMark != 0 ",
							new Object[]{});
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
					} finally {
						db.endTransaction();
						db.close();
					}
				}

				// 将返回的场景ID更新到Scene表中
				try {
					// tipTitle is a JSON array with the scene list at index 0 and the scene
					// command list at index 1, and each non-empty list writes server IDs back. A
					// JSONException is only printed: with a single element, scene IDs are updated
					// but command IDs are not, and the marks above stay reset.
					JSONArray jobj = new JSONArray(mErrorTip.tipTitle);
					List<SceneModel> models = SceneModel.getList(jobj.getString(0));
					if (models.size() > 0) {
						SceneDao.updateSceneIds(context, models);
					}
					List<SceneCmdModel> sceneCmdModels = SceneCmdModel.getList(jobj
						.getString(1));
					if (sceneCmdModels.size() > 0) {
						SceneCmdDao.updateIds(context, sceneCmdModels);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		 }else if ("uploadFaceFamilys".equals(mAction)) {// 上传家庭组命令成功

			state.uploaded ++;

			if (!mErrorTip.enabled) {// 关闭连接，停止同步
				state.connected = false;

			} else {

				// No part of the response body is read here; purging through FamilyGroupDao is the
				// only local change.
				FamilyGroupDao.purgeDeleted(context);
			}
		 }
		// 自定义遥控功能
		 else if ("AddFaceCustumAC".equals(mAction)) {// 上传空调成功

			state.uploaded ++;

			if (!mErrorTip.enabled) {// 关闭连接，停止同步
				state.connected = false;

			} else {
				SlaverDao.purgeDeletedRecords(context);
				// After the purge, marks are reset through resetType107Marks, and the returned AC
				// list is matched back by remoter through updateSlaverIdsByRemoter when it is not
				// empty.
				SlaverDao.resetType107Marks(context);

				List<SlaverModel> models = SlaverModel.getCustomerACList(mErrorTip.tipTitle);

				if (models.size() > 0) {
					 SlaverDao.updateSlaverIdsByRemoter(context, models);
				}
			}
		 }else if ("AddFaceCustomTV".equals(mAction)) {// 上传自定义TV成功

			state.uploaded ++;

			if (!mErrorTip.enabled) {// 关闭连接，停止同步
				state.connected = false;

			} else {

					// TV rows marked 3 are deleted in their own transaction, and a failure there
					// is only caught, so the returned TV list is still saved afterwards.
					if (state.context != null) {
						DatabaseHelper dbHelper = new DatabaseHelper(state.context);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.beginTransaction();
						try {
							db.execSQL("delete from cusTV_table where DataMark = ?",
								new String[]{"3"});
							db.setTransactionSuccessful();
						} catch (SQLException e) {
							String str = e.getMessage();
						} finally {
							db.endTransaction();
							db.close();
						}
					}

				List<CusTVModel> cusTVModels = CusTVModel.getList(state.context, mErrorTip.tipTitle);
				if (cusTVModels.size() > 0) {
					CusTVDao.saveAll(context, cusTVModels);
				}

			}

		 }else if ("AddFaceCustomSTB".equals(mAction)) {// 上传自定义STB成功

			state.uploaded ++;

			if (!mErrorTip.enabled) {// 关闭连接，停止同步
				state.connected = false;

			} else {

					if (state.context != null) {
						DatabaseHelper dbHelper = new DatabaseHelper(state.context);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.beginTransaction();
						try {
							db.execSQL("delete from cusSTB_table where DataMark = ?",
								new String[]{"3"});
							db.setTransactionSuccessful();
						} catch (SQLException e) {
							String str = e.getMessage();
						} finally {
							db.endTransaction();
							db.close();
						}
					}
					
					// Same pattern as the TV branch: delete STB rows marked 3, then save the
					// returned list if it has entries.
					List<CusSTBModel> cusSTBModels = CusSTBModel.getList(state.context, mErrorTip.tipTitle);
					if (cusSTBModels.size() > 0) {
						CusSTBDao.saveAll(context, cusSTBModels);
					}

			}
		 }else if ("AddFaceCustomDevice".equals(mAction)) {// 上传新自定义device成功

			state.uploaded ++;

			if (!mErrorTip.enabled) {// 关闭连接，停止同步
				state.connected = false;

			} else {
				// Applies the same slaver cleanup and ID mapping as the AC upload, then deletes
				// custom remote rows marked 3 and passes the returned list to markSynced.
				SlaverDao.purgeDeletedRecords(context);
				SlaverDao.resetType107Marks(context);

				List<SlaverModel> models = SlaverModel.getCustomerACList(mErrorTip.tipTitle);

				if (models.size() > 0) {
					 SlaverDao.updateSlaverIdsByRemoter(context, models);
				}
				
				if (state.context != null) {
					DatabaseHelper dbHelper = new DatabaseHelper(state.context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.beginTransaction();
					try {
						db.execSQL("delete from cusRemote_table where DataMark = ?",
							new String[]{"3"});
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						String str = e.getMessage();
					} finally {
						db.endTransaction();
						db.close();
					}
				}
				
				List<CusRemoteModel> cusRemoteModels = CusRemoteModel.getList(state.context, mErrorTip.tipTitle);
				if (cusRemoteModels.size() > 0) {
					CusRemoteDao.markSynced(context, cusRemoteModels);
				}
				
			}
		 }
    }
}
