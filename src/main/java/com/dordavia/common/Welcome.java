/*
 * Splash activity that prepares the app and routes the user onward. onCreate requests the latest
 * version info over HTTP and schedules DatabaseInitTask after splashDelay. While the
 * isConvertOldCusRemoteData preference is unset, it also converts legacy type-107 slavers, custom
 * TVs and set-top boxes into CusRemoteModel rows and clears the old tables. enterApp opens
 * UnLockAppActivity for a result when a password is stored; otherwise it picks ConfigActivity or
 * MainActivity, and onActivityResult repeats that choice after unlocking. showGuidePages builds a
 * four-page ViewPager, and startApkDownload starts the static updateDownloader once.
 */
package com.dordavia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.CusSTBDao;
import com.dordavia.database.CusTVDao;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.ConfigActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.activity.UnLockAppActivity;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.CusSTBModel;
import com.dordavia.iface.model.CusTVModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.UpdateVersionModel;
import com.dordavia.util.ApkUpdateTask;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FileUtils;
import com.dordavia.util.HttpRequestHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity {
	/**
	 * Request code used when launching UnLockAppActivity; onActivityResult routes on resultCode
	 * only and does not compare it.
	 */
	public final int unlockRequestCode = 120;
	/** 启动页停留时间（毫秒） */
	int splashDelay = 3000;
	/** 启动页流程是否已完成 */
	boolean splashFinished;
	/** 页面上下文 */
	Context context;
	private final String TAG = "Welcome";
	private RequestQueue requestQueue;
	private HttpRequestHelper httpRequester;
	ViewPager splashPager;
	/**
	 * Null until showGuidePages fills it with the four page views.
	 */
	List indicatorViews;
	/** 下载更新时的版本信息 */
	UpdateVersionModel versionInfo;
	/** 上次请求更新的时间 */
	long lastRequestTime;
	float startX = 0.0F;
	float startY = 0.0F;

	/** 进入应用：设置了密码时先解锁，否则进入配置页或主页 */
	void enterApp() {
		// The city is filled only when none is stored; an existing value is kept.
		if (AppUtils.isEmpty(AppUtils.getPrefString(context, "LastLocationCity"))) {
			AppUtils.putPrefString(context, "LastLocationCity", "北京市");
		}
		// These two flags are cleared on every entry, whatever state the last run left.
		AppUtils.putPrefBoolean(context, "isUpdating", false);
		AppUtils.putPrefBoolean(context, "hasUpRegistrationID", false);
		if (AppUtils.needsStartupReset(context)) {
			AppUtils.resetStartupState(context);
		}
		// With a password stored, routing waits for the unlock result in onActivityResult and this
		// activity stays open; otherwise the activity finishes immediately.
		if (!AppUtils.isEmpty(AppUtils.getPrefString(context, "PassWord"))) {
			Intent intent = new Intent(this, UnLockAppActivity.class);
			intent.putExtra("fromUnlock", 1);
			startActivityForResult(intent, unlockRequestCode);
		} else {
			Intent intent;
			// Config is shown at most once. The first entry without a saved master sets
			// isShowConfig, so a later entry goes to MainActivity even if no master has been saved
			// since.
			if (DevicePrefs.getMasterDevice(this) == null && !AppUtils.getPrefBoolean(context, "isShowConfig")) {
				AppUtils.putPrefBoolean(context, "isShowConfig", true);
				intent = new Intent(this, ConfigActivity.class);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
			startActivity(intent);
			finish();
			// A fade transition replaces the default one for the switch just started.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/** 开始下载新版本 */
	void startApkDownload() {
		// The flag is set before the null check, so it is set even when a download already exists.
		AppState.updateStarted = true;
		// updateDownloader is static, so while it stays non-null no second download starts, even
		// from a new Welcome instance; versionInfo must already hold Url and VerName.
		if (updateDownloader == null) {
			updateDownloader = new ApkUpdateTask(context, versionInfo.Url, versionInfo.VerName);
			updateDownloader.startDownload();
		}
	}

	/** 显示引导页 */
	void showGuidePages() {
		splashPager = (ViewPager) findViewById(R.id.splash_pager);
		int screenWidth = AppUtils.getScreenWidth(this);
		// The pager slides in from the right edge of the screen to its place over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(screenWidth, 0.0F, 0.0F, 0.0F);
		animation.setDuration(300L);
		splashPager.setAnimation(animation);
		indicatorViews = new ArrayList<View>();
		int[] indicatorIds = { R.drawable.indicator_1, R.drawable.indicator_2, R.drawable.indicator_3, R.drawable.indicator_4 };
		// Each drawable gets one background-only View; the loop bound of 4 matches the length of
		// indicatorIds.
		for (int i = 0; i < 4; i++) {
			View view = new View(this);
			view.setBackgroundResource(indicatorIds[i]);
			indicatorViews.add(view);
		}
		splashPager.setAdapter(pagerAdapter);
		splashPager.setOnPageChangeListener(pageChangeListener);
		splashPager.setOnTouchListener(touchListener);
		findViewById(R.id.btnGoToMain).setOnClickListener(new StartButtonClickListener(this));
		AppUtils.saveGuideShown(context);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; any other result, such as backing out of the unlock screen,
		// leaves this activity showing.
		switch (resultCode) {
		case RESULT_OK:
			// 是否用户取消了解锁APP
			boolean cancelUnLock = null != data && data.getBooleanExtra("IsUnLockAppCanceled", false);
			if (cancelUnLock) {//若用户取消解锁，直接退出App
				// 结束当前，退出App
				finish();
			} else {
				Intent intent;
				// Same routing as enterApp, so both paths set isShowConfig the same way.
				if (DevicePrefs.getMasterDevice(this) == null && !AppUtils.getPrefBoolean(context, "isShowConfig")) {
					AppUtils.putPrefBoolean(context, "isShowConfig", true);
					intent = new Intent(this, ConfigActivity.class);
				} else {
					intent = new Intent(this, MainActivity.class);
				}
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);// 淡入淡出
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set first, because every later step and the helpers created here use it.
		context = this;
		// The Volley queue comes from the application object, so it is shared rather than per
		// activity.
		requestQueue = ((MyApplication) getApplication()).getRequestQueue();
		// 设置全屏
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);

		splashFinished = false;
		// AppUpdateResponseListener receives the reply to the version request sent below.
		httpRequester = new HttpRequestHelper(context, requestQueue, new AppUpdateResponseListener(this));
		if (context != null) {
			MasterModel masterModel = DevicePrefs.getMasterDevice(context);
			// Without a saved master, the request carries version -1 and an empty product type.
			int currentVer = -1;
			String productType = "";
			if (null != masterModel) {
				currentVer = masterModel.ver;
				productType = masterModel.Name;
			}
			// 发送的Json数据
			JSONObject postJson = RequestBuilder.buildKeyRequest(AppUtils.getVersionRequestParam(context), currentVer, productType);
			httpRequester.requestNoTag("GetLastVersions", postJson, false);
			lastRequestTime = AppUtils.getCurrentTime();
		}
		// DatabaseInitTask runs splashDelay ms (3000 unless changed) after onCreate, by which time
		// the version request has already been sent.
		new Handler().postDelayed(new DatabaseInitTask(this), splashDelay);
		// 记录当前版本号
		AppUtils.putPrefString(context, "currentCode", "v" + AppUtils.getVersionCode(context));
		AppUtils.setupBroadcast(context, "my_BroadCast");

		// 老版本升级时，老版本的数据转换为自定义遥控器的数据
		if (null != context ? !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isConvertOldCusRemoteData", false) : true) {
			// 转换后的数据
			List<CusRemoteModel> convertedlist = new ArrayList<CusRemoteModel>();
			// 获取旧的107类型从机
			List<SlaverModel> list107Slavers = SlaverDao.loadType107Slavers(context);
			// An old slaver is converted only if its remoter row still exists; otherwise it is
			// dropped, because all 107 rows are deleted below either way.
			for (SlaverModel item : list107Slavers) {
				RemoterModel remoterModel = RemoterDao.queryRemoterById(context, item.remoterID);
				if (remoterModel != null) {
					// 首先转换Slaver的数据为CusRemoteModel
					CusRemoteModel cusRemoteModel = new CusRemoteModel();
					cusRemoteModel.ID = item.ID;
					cusRemoteModel.UserID = AppUtils.getUserId(context);
					cusRemoteModel.SlaveCode = item.remoterID;
					cusRemoteModel.ControlCode = remoterModel.masterID;// 使用远端的操作码
					cusRemoteModel.DeviceParentType = 1007;
					cusRemoteModel.SlaveMiddleCode = AppUtils.isEmpty(item.ralayMac) ? remoterModel.ralayMac : item.ralayMac;// 使用远端的中继码
					cusRemoteModel.DeviceName = item.name;
					cusRemoteModel.DataMark = 2;
					// 接下来解析RemoterModel的数据，转换格式
					String currentStatus = remoterModel.currentStatus;// 只动currentStatus，其他的照搬
					// Each of the first four ◆-separated parts is a decimal number split by digit
					// position into five comma fields: 123456 gives 6,5,34,2,1 (ones, tens,
					// hundreds and thousands, ten-thousands, the rest). Parts after the fourth are
					// dropped, and with fewer than four parts the string is kept unchanged.
					if (!AppUtils.isEmpty(currentStatus)) {
						String[] split = currentStatus.split("◆");
						if (null != split && split.length >= 4) {
							currentStatus = "";
							for (int i = 0; i < 4; i++) {
								int currentStatusPart = Integer.parseInt(split[i]);
								currentStatus += ((currentStatusPart % 10) + "," + (currentStatusPart % 100 / 10) + "," + (currentStatusPart % 10000 / 100) + ","
										+ (currentStatusPart % 100000 / 10000) + "," + (currentStatusPart / 100000));
								if (i < 3)
									currentStatus += "◆";
							}
						}
					}
					// Custom files suffixed _0 to _3 go to keys Custum1 to Custum4, and an empty
					// one is stored as an empty string.
					String custom0 = FileUtils.readTextFile(context, AppConstants.customAcFilePrefix + item.remoterID + "_0");
					String custom1 = FileUtils.readTextFile(context, AppConstants.customAcFilePrefix + item.remoterID + "_1");
					String custom2 = FileUtils.readTextFile(context, AppConstants.customAcFilePrefix + item.remoterID + "_2");
					String custom3 = FileUtils.readTextFile(context, AppConstants.customAcFilePrefix + item.remoterID + "_3");
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("State", AppUtils.isEmpty(currentStatus) ? "" : currentStatus);
						jsonObject.put("Custum1", AppUtils.isEmpty(custom0) ? "" : custom0);
						jsonObject.put("Custum2", AppUtils.isEmpty(custom1) ? "" : custom1);
						jsonObject.put("Custum3", AppUtils.isEmpty(custom2) ? "" : custom2);
						jsonObject.put("Custum4", AppUtils.isEmpty(custom3) ? "" : custom3);
						cusRemoteModel.DeviceContent = jsonObject.toString();
					} catch (JSONException e) {
					}
					// The model is added even if building DeviceContent failed; in that case the
					// field keeps its default.
					convertedlist.add(cusRemoteModel);
				}
			}
			// Old rows are deleted only after all of them have been read into convertedlist. Each
			// delete runs in its own transaction, and an SQLException leaves it without
			// setTransactionSuccessful, so endTransaction rolls it back.
			if (null != context) {
				SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
				db.beginTransaction();
				try {
					String[] args = { "107" };
					String sql = "delete from slaver_table where type = ?";
					db.execSQL(sql, args);
					db.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					db.endTransaction();
					db.close();
				}
			}
			if (null != context) {
				SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
				db.beginTransaction();
				try {
					String sql = "delete from remoter_table where modeType=?";
					String[] bindArgs = { "107" };
					db.execSQL(sql, bindArgs);
					db.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					db.endTransaction();
					db.close();
				}
			}
			// 处理完107类型数据，接着处理TV
			Gson gson = new Gson();
			List<CusTVModel> tvModels = CusTVDao.loadAll(context);
			for (CusTVModel tvModel : tvModels) {
				// 首先转换TV的数据为CusRemoteModel
				CusRemoteModel cusRemoteModel = new CusRemoteModel();
				cusRemoteModel.ID = tvModel.ID;
				cusRemoteModel.UserID = AppUtils.getUserId(context);
				cusRemoteModel.SlaveCode = tvModel.SlaveCode;
				cusRemoteModel.ControlCode = tvModel.ControlID;
				cusRemoteModel.DeviceParentType = 1008;
				cusRemoteModel.SlaveMiddleCode = tvModel.ralayMac;
				cusRemoteModel.DeviceName = tvModel.Name;
				cusRemoteModel.DataMark = 2;
				String json = gson.toJson(tvModel);
				try {
					JSONObject javaObj = new JSONObject(json);
					JSONObject cnJson = new JSONObject();
					Iterator<String> iterator = javaObj.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						// Fields already held in CusRemoteModel's own fields, or not wanted in the
						// content, are skipped; every other field is renamed by tvEn2CnName and
						// copied as a string.
						if (key.equals("ID") || key.equals("UserID") || key.equals("Name") || key.equals("ControlID") || key.equals("SlaveCode") || key.equals("DataMark")
								|| key.equals("BaseType"))
							continue;
						else {
							String cnKey = CusRemoteModel.tvEn2CnName(key);
							String content = javaObj.getString(key);
							cnJson.put(cnKey, content);
						}
					}
					cusRemoteModel.DeviceContent = cnJson.toString();
				} catch (JSONException e) {
				}
				convertedlist.add(cusRemoteModel);
			}
			// The TV table is cleared after its rows are converted and before the set-top boxes
			// are read.
			CusTVDao.clearAll(context);
			// 处理完TV，接着处理STB
			List<CusSTBModel> stbModels = CusSTBDao.loadAll(context);
			for (CusSTBModel stbModel : stbModels) {
				// 首先转换STB的数据为CusRemoteModel
				CusRemoteModel cusRemoteModel = new CusRemoteModel();
				cusRemoteModel.ID = stbModel.ID;
				cusRemoteModel.UserID = AppUtils.getUserId(context);
				cusRemoteModel.SlaveCode = stbModel.SlaveCode;
				cusRemoteModel.ControlCode = stbModel.ControlID;
				cusRemoteModel.DeviceParentType = 1009;
				cusRemoteModel.SlaveMiddleCode = stbModel.ralayMac;
				cusRemoteModel.DeviceName = stbModel.Name;
				cusRemoteModel.DataMark = 2;
				String json = gson.toJson(stbModel);
				try {
					JSONObject javaObj = new JSONObject(json);
					JSONObject cnJson = new JSONObject();
					Iterator<String> iterator = javaObj.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (key.equals("ID") || key.equals("UserID") || key.equals("Name") || key.equals("ControlID") || key.equals("SlaveCode") || key.equals("DataMark")
								|| key.equals("BaseType"))
							continue;
						else {
							String cnKey = CusRemoteModel.stbEn2CnName(key);
							String content = javaObj.getString(key);
							cnJson.put(cnKey, content);
						}
					}
					cusRemoteModel.DeviceContent = cnJson.toString();
				} catch (JSONException e) {
				}
				convertedlist.add(cusRemoteModel);
			}
			CusSTBDao.clearAll(context);
			// All converted rows from the three sources are inserted in one call, each with
			// DataMark 2 and type 1007, 1008 or 1009 according to its source.
			CusRemoteDao.insertAll(context, convertedlist);
			if (null != context) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putBoolean("isConvertOldCusRemoteData", true);
				editor.apply();
			}
		}
	}

	@Override
	protected void onPause() {
		// 极光推送
		JPushInterface.onPause(context);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 极光推送
		JPushInterface.onResume(context);
		super.onResume();
	}

	// ViewPager加载图片的Adapter
	PagerAdapter pagerAdapter = new WelcomePagerAdapter(this);
	// 页面切换监听
	ViewPager.OnPageChangeListener pageChangeListener = new WelcomePageChangeListener(this);
	// ViewPager触摸监听
	android.view.View.OnTouchListener touchListener = new WelcomeTouchListener(this);
	/**
	 * Static, so the download task outlives this activity and is shared with any later Welcome
	 * instance in the process.
	 */
	public static ApkUpdateTask updateDownloader;
}
