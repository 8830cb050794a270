/*
 * Shows the home screen's device list for a master controller, gateways or both, and handles
 * opening, running, adding and deleting its entries. initViews picks one of three layouts from
 * whether a master is stored and how many gates exist. refreshDeviceList then builds a fresh
 * DeviceExpandableAdapter whose groups and lists depend on modelType, and the click and long-click
 * handlers index into those same lists by group and child position. Deleting a device removes
 * local rows, files and scene links, or first sends a DelTaskBySlaveCode request whose callback
 * receives the model. Two UDP clients send a read-host-ID packet, one over WiFi and one through a
 * relay host; onPause and onDestroy close them, and onResume reopens the WiFi one at most once
 * every three minutes.
 */
package com.dordavia.iface.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordavia.adapter.DeviceExpandableAdapter;
import com.dordavia.adapter.TaskHolder;
import com.dordavia.adapter.SceneExeListAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.CusSTBDao;
import com.dordavia.database.CusTVDao;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.GateDao;
import com.dordavia.database.IrCodeDao;
import com.dordavia.database.RemoterTempDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketTempDao;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.ConfigActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.iface.model.CusSTBModel;
import com.dordavia.iface.model.CusTVModel;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FileUtils;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.ImageLoaderUtils;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.PopupMenus;
import com.dordavia.util.ShowCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own child-click, long-click and click listener, and as the ShowCallback of the scene
 * popup, which calls onShown with the popup, its anchor and its inflated view.
 */
public class MainDeviceFragment extends BaseFragment implements
        OnClickListener, OnItemLongClickListener, OnChildClickListener,
        ShowCallback {
    private View rootView;
    /**
     * Created in the constructor, so it exists before any view or lifecycle callback runs.
     */
    Handler handler;
    private Button btnAddGate;
    private Button configButton;
    private SceneExeListAdapter sceneExeAdapter;
    // 加载列表数据的
    DeviceExpandableAdapter deviceAdapter;
    private ExpandableListView slaverListView;
    private MasterInfoFragment masterInfoFragment;
    /** 加载动画效果 */
    AnimationDrawable flagAnimation;
    TextView masterMacText;
    /**
     * Created lazily on the first scene tap and reused for every later scene; only its adapter is
     * rebuilt per scene.
     */
    public FloatPopup sceneExePopupWindows;
    /**
     * Appended after the master MAC when the read-host-ID packet is built, in both the WiFi and
     * the relay path.
     */
    private final String defaultMacSuffix = "0000";
    private final String fragmentTag = "MainDeviceFragment";

    // WIFI传输数据对象
    private UdpSocketClient masterSocket;
    /**
     * Relay-side client used by connectMobileNetwork; closed and replaced on each call, and closed
     * in onPause and onDestroy.
     */
    UdpSocketClient slaverSocket;
    int retryCount = 0;
    private DisplayImageOptions imageOptions;
    /**两种主机模式切换的动画效果*/
    ImageView masterModeFlag;
    MasterModel masterModel;
    BroadcastReceiver updateReceiver;
    /**
     * Time of the last WiFi reconnect made by onResume. It starts at 0, so the first resume with a
     * master passes the 180000 ms check whenever nowMillis is above that.
     */
    private long lastRefreshTime;
    View hardWareTipView;
    private ImageLoader imageLoader;
    /**当前模式*/
    private modeltypeEnum modelType;

    /**
     * Inflated once and then detached and re-added by updateMasterView, so its child views keep
     * their listeners across refreshes.
     */
    View masterView;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment; messages
     * are handled by a callback object that holds this fragment.
     */
    public MainDeviceFragment() {
        handler = new Handler(new MainDeviceMasterStatusCallback(this));

    }

    /**
     * Opens the execution popup for one scene, or a tip when the scene has no commands. The model
     * is stored as a tag on the tapped row so onShown can read it back later, because the popup
     * only passes the anchor view.
     */
    private void showScenePopup(View anchor, SceneModel model) {
        if (sceneExePopupWindows == null) {
            sceneExePopupWindows = new FloatPopup(LayoutInflater.from(mActivity),
                    R.layout.popup_scene_exe, this, null);
        }
        // onShown reads this tag with the same key; without it the popup title and cover image
        // would have no scene to show.
        anchor.setTag(R.id.tagForSceneModel, model);

        // A previous scene's adapter may still be counting down; its timer is stopped and its
        // receiver unregistered before it is dropped, so the old countdown cannot keep running for
        // a popup that now shows another scene.
        if (sceneExeAdapter != null) {
            // 移除定时器
            if (sceneExeAdapter.countDownTimer != null) {
                sceneExeAdapter.countDownTimer.stop();
            }
            // 移除广播接收者
            if (sceneExeAdapter.countDownReceiver != null) {
                mActivity.unregisterReceiver(sceneExeAdapter.countDownReceiver);
            }
        }
        sceneExeAdapter = null;
        // A new adapter per scene, so items, timer and receiver always belong to the scene just
        // tapped.
        sceneExeAdapter = new SceneExeListAdapter(mActivity, this);
        sceneExeAdapter.notifyDataSetChanged();
        // Commands are loaded by sceneID; this list decides whether the popup opens at all.
        sceneExeAdapter.items = SceneCmdDao.queryBySceneId(mActivity,
                model.sceneID);
        // With zero commands no popup is shown; the tip offers an action built with this fragment
        // and the scene model instead.
        if (sceneExeAdapter.items.size() == 0) {
            MessageDialog.showKindlyTip(mActivity,
                    R.string.string_scenenoCmd, true,
                    new MainDeviceSceneDeleteAction(this, model));
        } else {
            // Showing the popup leads to onShown, which binds the adapter to the list and starts
            // execution.
            sceneExePopupWindows.show(mActivity, anchor, false);
        }
    }

    /**删除列表中指定位置的从机*/
    void deleteDeviceAt(int position) {
        SlaverModel slaverModel = (SlaverModel) deviceAdapter.slaverList.get(position);
        if (slaverModel != null) {
            switch (slaverModel.baseType) {
                case 1:
                case 2:
                case 16: {
                    // Both DAO lookups use the MAC; only when neither table has a row for it is
                    // the device removed without contacting the server.
                    if (!SocketTimerDao.existsByMac(mActivity, slaverModel.mac)
                            && !SocketTempDao.existsByMac(mActivity, slaverModel.mac)) {
                        deleteSlaverRecords(slaverModel);
                        // This break sits inside the if, so the server request below runs only
                        // when a timer or temp record exists.
                        break;
                    }
                    // 有定时任务时先删除服务器上关联的任务
                    com.android.volley.RequestQueue volleyPool = ((MyApplication) mActivity
                            .getApplication()).getRequestQueue();
                    // DeleteDeviceCallback receives this fragment and the model, so the local
                    // cleanup can follow the server reply instead of running here.
                    HttpRequestHelper helper = new HttpRequestHelper(mActivity,
                            volleyPool, new DeleteDeviceCallback(this,
                                    slaverModel));
                    helper.setProgressOptions("正在删除设备关联的任务", true);
                    // For these base types the slave code sent to the server is the MAC as a
                    // string; removeSlaver sends the remoterID instead.
                    helper.requestNoTag("DelTaskBySlaveCode",
                            RequestBuilder.buildSlaveTokenRequest(
                                    AppUtils.getUserToken(mActivity), "" + slaverModel.mac), true);
                    break;
                }
                case 4:
                    removeSlaver(slaverModel);
                    break;
                default:
                    removeSlaver(slaverModel);
                    break;
            }
        }
    }

    /**打开场景编辑页*/
    void editScene(SceneModel sceneModel) {
        // Adds the scene editor on top of the current content and puts it on the back stack, so
        // Back returns to this list.
        Fragment editFragment = new EditDeviceSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sceneModel", sceneModel);
        editFragment.setArguments(bundle);
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.add(R.id.main_content, editFragment);
        ft.commit();
        ((MainActivity) mActivity).fragmentType = 57;
        ((MainActivity) mActivity).lockDrawer();
    }

    /**
     * When a temp remoter exists for the remoterID, a DelTaskBySlaveCode request is queued with
     * that remoterID and a callback holding the model; otherwise the local records are deleted at
     * once. The custom-remote delete and list refresh after the if run in both cases, right after
     * the request is queued and without waiting for the reply.
     */
    private void removeSlaver(SlaverModel slaverModel) {
        if (RemoterTempDao.hasTempRemoter(mActivity, slaverModel.remoterID)) {
            com.android.volley.RequestQueue volleyPool = ((MyApplication) mActivity
                    .getApplication()).getRequestQueue();
            HttpRequestHelper helper = new HttpRequestHelper(mActivity,
                    volleyPool, new MainDeviceSlaverDeleteCallback(this,
                            slaverModel));
            helper.setProgressOptions("正在删除设备关联的任务", true);
            helper.requestNoTag("DelTaskBySlaveCode",
                    RequestBuilder.buildSlaveTokenRequest(
                            AppUtils.getUserToken(mActivity), "" + slaverModel.remoterID), true);
        } else {
            deleteSlaverRecords(slaverModel);
        }
        // 删除遥控器数据
        CusRemoteDao.deleteBySlaveCode(mActivity, slaverModel.remoterID, slaverModel.ID);
        // 刷新从机设备显示
        refreshDeviceList();
    }

    /**刷新Android主机view的UI*/
    private void updateMasterView(boolean noMaster) {
        String mode[] = getResources().getStringArray(R.array.master_mode);
        LinearLayout layout = (LinearLayout) mActivity.findViewById(R.id.master_device);
        // The cached masterView may still be attached from a previous call; clearing the container
        // first detaches it, since addView throws when the child already has a parent.
        layout.removeAllViews();

        if (masterView == null) {
            masterView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_master_device, null);
        }
        // Child lookups are repeated on every call, so masterMacText, hardWareTipView and
        // masterModeFlag always point into the cached view.
        masterMacText = (TextView) masterView.findViewById(R.id.master_mac);
        hardWareTipView = masterView.findViewById(R.id.hardWareTip);
        masterMacText.setText(noMaster ? "" : masterModel.Name);
        ((TextView) masterView.findViewById(R.id.master_name)).setText(noMaster ? "点击配置"
                : "主控");
        masterModeFlag = (ImageView) masterView
                .findViewById(R.id.master_mode_flag);
        // Example: a stored master with mode 0 gets flag_master_online; mode 1 or noMaster true
        // gets flag_master_offline.
        masterModeFlag
                .setImageResource(noMaster || masterModel.mode != 0 ? R.drawable.flag_master_offline
                        : R.drawable.flag_master_online);
        layout.addView(masterView);

        AppUtils.getBoolPref(mActivity, "hardWareisTheLastVersion");
        // The hardware tip is hidden on every call, whatever the preference holds.
        hardWareTipView.setVisibility(View.INVISIBLE);
        // A tap on this area reaches onClick under R.id.masterWarp, which branches on modelType.
        masterView.findViewById(R.id.masterWarp).setOnClickListener(this);
    }

    /**
     * Removes one device and everything local that hangs off it: type-specific files, its slaver
     * row, its remoter rows (marked with DataMark 3), custom remotes and scene links, and then
     * refreshes the list. deleteDeviceAt and removeSlaver call it directly.
     */
    void deleteSlaverRecords(SlaverModel slaver) {
        // Type 103 has one file, named from stbTvPowerKey, the digit 3 and the id of the model
        // found by m_code with 3 as the second argument.
        if (slaver.type == 103) {
            _ModelsModel models = IrCodeDao.queryModelByCode(mActivity,
                    slaver.m_code, 3);
            FileUtils.deleteFile(mActivity, AppConstants.stbTvPowerKey + "3"
                    + models.id);
        } else if (slaver.type == 107) {
            FileUtils.deleteFile(mActivity, AppConstants.customAcFilePrefix
                    + slaver.remoterID + "_0");
            FileUtils.deleteFile(mActivity, AppConstants.customAcFilePrefix
                    + slaver.remoterID + "_1");
            FileUtils.deleteFile(mActivity, AppConstants.customAcFilePrefix
                    + slaver.remoterID + "_2");
            FileUtils.deleteFile(mActivity, AppConstants.customAcFilePrefix
                    + slaver.remoterID + "_3");
        }
        // 删除本地slaver
        SlaverDao.deleteSlaver(mActivity, slaver);
        // 修改遥控器数据的DataMark
        SQLiteDatabase writableDatabase = new DatabaseHelper(mActivity).getWritableDatabase();
        // The remoter rows are updated rather than deleted, with DataMark set to 3 for the deleted
        // device's remoterID.
        writableDatabase.beginTransaction();
        // A SQLException is swallowed; endTransaction then runs without setTransactionSuccessful,
        // so the update is rolled back and the rest of the cleanup still continues.
        try {
            writableDatabase.execSQL("update   remoter_table set DataMark =? where remoterID=?",
                    new Object[]{Integer.valueOf(3), slaver.remoterID});
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
        // Custom remotes are keyed by both remoterID and the slaver ID.
        CusRemoteDao.deleteBySlaveCode(mActivity, slaver.remoterID, slaver.ID);
        // 查找所有包含该从设备的场景
        if (slaver.mac != null) {
            // Scene links are matched by MAC, so a device without a MAC skips the scene scan
            // entirely.
            deleteSceneLinks(slaver);
        }
        // 刷新设备列表视图
        refreshDeviceList();
    }

    /**
     * Visits every scene and checks whether it has commands for this device's MAC. A scene with
     * such commands is either marked deleted, together with all its commands, or removed outright,
     * depending on its ID.
     */
    private void deleteSceneLinks(SlaverModel slaver) {
        List<SceneModel> linkedScenes = SceneDao.queryScenes(mActivity);
        // No scenes means nothing to unlink, so the method returns before touching the database.
        if (linkedScenes.size() == 0)
            return;
        List sceneCmds;
        for (SceneModel scene : linkedScenes) {
            // 查找场景对应的命令
            sceneCmds = SceneCmdDao.queryByMacAndSceneId(mActivity, slaver.mac,
                    scene.sceneID);
            // Only scenes with at least one command for this MAC are changed; the others are left
            // as they are.
            if (sceneCmds.size() > 0) {
                // Example: a scene with ID 7 is marked deleted and all of its command rows get
                // DataMark 3; a scene with ID 0 and its commands are deleted from the tables.
                if (scene.ID > 0) {
                    SceneDao.markSceneDeleted(mActivity, scene.sceneID);
                    SQLiteDatabase writableDatabase = new DatabaseHelper(mActivity).getWritableDatabase();
                    writableDatabase.beginTransaction();
                    try {
                        // Every command of the scene is marked, not only those for this MAC, so
                        // the whole scene goes with the device.
                        writableDatabase.execSQL("update scene_cmd_table set DataMark = ? where sceneID=? ",
                                new String[]{"3", String.valueOf(scene.sceneID)});
                        writableDatabase.setTransactionSuccessful();
                    } catch (SQLException e) {
                    } finally {
                        writableDatabase.endTransaction();
                        writableDatabase.close();
                    }
                } else {
                    SceneDao.deleteScene(mActivity, scene.sceneID);
                    SceneCmdDao.deleteBySceneId(mActivity, scene.sceneID);
                }
            }

        }

    }

    /**注册设备列表相关的广播*/
    void registerUpdateReceiver() {
        // Registers at most once: the non-null receiver blocks a second registration, and
        // onDestroy unregisters it.
        if (mActivity != null && updateReceiver == null) {
            updateReceiver = new MasterStatusReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.caidan.ACTION_UPDATE_DEVICELIST");
            filter.addAction("ACTION_ScenePicChange");
            filter.addAction("ACTION_ChangIFaceHostID");
            filter.addAction("ACTION_ConFigMasterSucceed");
            filter.addAction("ACTION_UpdateIfaceMasterStatus");
            filter.addAction("ACTION_HardWareInfoChange");
            filter.addAction("ACTION_mobNetWork_ReadHostID");
            filter.addAction("ACTION_mobWIFI_ReadHostID");
            filter.addAction("ACTION_UpdateViewiFaceModel");
            // All nine actions go to the same MasterStatusReceiver, which holds this fragment.
            mActivity.registerReceiver(updateReceiver, filter);
        }
    }

    /**通过移动网络连接服务器并发送读主机ID指令*/
    void connectMobileNetwork() {
        // Any previous relay client is unregistered, closed and dropped first, so only one relay
        // client is open at a time.
        if (slaverSocket != null) {
            AppUtils.unregisterSocket(mActivity, slaverSocket);
            slaverSocket.close();
            slaverSocket = null;
        }

        slaverSocket = new UdpSocketClient();
        // The relay host comes from the system property iface.relay.host, with a fixed default, on
        // port 8001.
        slaverSocket.connectHost(mActivity, System.getProperty("iface.relay.host", "203.0.113.10"), 8001);
        // Replies are handed to a ReplyListener that holds this fragment; the client then runs on
        // its own thread.
        slaverSocket.setListener(new ReplyListener(this));
        new Thread(slaverSocket).start();

        // The packet is "A6", the master MAC in upper case and "0000", decoded from hex, with a
        // checksum byte sequence appended by ByteUtils. Example: a 12-digit MAC gives 18 hex
        // digits, so 9 bytes before the checksum.
        byte[] readHostPacket = ByteUtils.appendChecksum(ByteUtils.hexToBytes("A6"
                + DevicePrefs.getMasterMacUpper(mActivity) + defaultMacSuffix));

        new StringBuilder("MainDeviceFragment移动网络触发的读主机ID发送指令：")
            .append(ByteUtils.bytesToHex(readHostPacket));

        // The packet is sent right after the client thread is started.
        if (slaverSocket != null) {
            slaverSocket.send(readHostPacket);
        }
    }

    /**
     * Requires masterModeFlag from updateMasterView and a non-null masterModel, since both are
     * used without null checks. The flag switches to the animated drawable while the WiFi request
     * is in flight.
     */
    final void startWifiConnection() {
        // 让主机模式标志显示动画效果
        masterModeFlag.setImageResource(R.drawable.anim_switch);
        // getDrawable returns the AnimationDrawable just set from anim_switch, so the cast matches
        // that resource.
        flagAnimation = (AnimationDrawable) masterModeFlag.getDrawable();
        flagAnimation.start();

        // Any earlier WiFi client is unregistered and closed before a new one is made, so repeated
        // resumes do not stack open clients.
        if (masterSocket != null) {
            AppUtils.unregisterSocket(mActivity, masterSocket);
            masterSocket.close();
            masterSocket = null;
        }

        masterSocket = new UdpSocketClient();
        // Server address and port come from AppUtils; the last argument is 4 when the proxy
        // preference is on and -1 otherwise.
        masterSocket.connect(mActivity, AppUtils.getServerIp(mActivity),
                AppUtils.getServerPort(mActivity),
                AppUtils.isProxyEnabled(mActivity) ? 4 : -1);

        // Replies go to a ReplyForwarder holding this fragment.
        masterSocket.setListener(new ReplyForwarder(this));
        new Thread(masterSocket).start();

        // Same packet layout as the relay path, except the MAC comes from masterModel.mac as
        // stored, without upper-casing.
        byte[] macAddr = ByteUtils.hexToBytes("A6"
                + masterModel.mac + defaultMacSuffix);
        byte[] livingPacket = ByteUtils.appendChecksum(macAddr);

        new StringBuilder("MainDeviceFragmentWIFI触发读主机ID发送指令：")
            .append(ByteUtils.bytesToHex(livingPacket));

        masterSocket.send(livingPacket);
    }

    /**
     * Collapses all type-300 devices into one list entry: the first one found is kept with
     * baseType set to 8, and later ones are skipped. Example: three type-300 devices and two
     * others give three entries. The kept model object is changed in place.
     */
    private List buildSlaverList() {
        List slaverList = new ArrayList<SlaverModel>();
        boolean addedSwitches = false;
        for (SlaverModel slaver : (List<SlaverModel>) SlaverDao.loadAllSlavers(mActivity)) {
            if (slaver.type == 300) {
                if (!addedSwitches) {
                    slaver.baseType = 8;
                    slaverList.add(slaver);
                    addedSwitches = true;
                }
                continue;
            }
            slaverList.add(slaver);
        }
        return slaverList;
    }

    /**
     * Only inflates the layout; views are looked up later in initViews, called from
     * onActivityCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
            ViewGroup rootViewGroup, Bundle savedInstanceState) {
        // 设置layout
        rootView = layoutInflater.inflate(
                R.layout.fragment_main_device, rootViewGroup, false);
        return rootView;
    }

    /**
     * Runs when the scene popup is shown. It reads the scene back from the anchor tag, builds a
     * two-style title, sizes the list and the cover image to the screen, loads the image, then
     * starts the adapter's execution.
     */
    @Override
    public final void onShown(FloatPopup popup, View anchor, View popupView) {
        // 显示自定义对话框
        SceneModel dialogSceneModel = (SceneModel) anchor
                .getTag(R.id.tagForSceneModel);
        String nameOfTask;
        // The title suffix depends on locale; the span split below searches for that same word, so
        // the two branches must stay in step.
        if (AppUtils.isChineseLocale(mActivity)) {
            nameOfTask = dialogSceneModel.name + " 执行中...";
        } else {
            nameOfTask = dialogSceneModel.name + " Sending...";
        }

        ListView dialogContent = (ListView) popupView
                .findViewById(R.id.dialog_content);
        dialogContent.setAdapter(sceneExeAdapter);
        // The list is capped at half of screen height minus status bar. Example: screen 1920,
        // status bar 60, cap 930; a measured height of 1200 becomes 930, and 500 stays 500.
        int h = AppUtils.measureListHeight(dialogContent);
        dialogContent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                h > (AppUtils.getScreenHeight(mActivity) - AppUtils
                        .getStatusBarHeight(mActivity)) * 1 / 2 ? (AppUtils
                        .getScreenHeight(mActivity) - AppUtils
                        .getStatusBarHeight(mActivity)) * 1 / 2 : h));
        TextView listTitle = (TextView) popupView
                .findViewById(R.id.listTitle);
        // The name part gets the big style and the status word onward the small one. indexOf finds
        // the first occurrence, so a name that itself contains the status word moves the split to
        // that point.
        SpannableString ss = new SpannableString(nameOfTask);
        if (AppUtils.isChineseLocale(mActivity)) {
            ss
                    .setSpan(new TextAppearanceSpan(mActivity,
                                    R.style.stylebig_whiteTextcolor),
                            0, nameOfTask.indexOf("执行"),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mActivity,
                            R.style.stylesmall_whiteTextcolor), nameOfTask
                            .indexOf("执行"), nameOfTask.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new TextAppearanceSpan(mActivity,
                            R.style.stylebig_whiteTextcolor),
                    0, nameOfTask.indexOf("Sending"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mActivity,
                            R.style.stylesmall_whiteTextcolor),
                    nameOfTask.indexOf("Sending"), nameOfTask.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        listTitle.setText(ss, BufferType.SPANNABLE);
        // The cancel button reaches onClick under R.id.dialog_cancel, which dismisses the popup
        // and stops the adapter.
        popupView.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        // 设置场景编辑页的图片大小
        ImageView imgCover = (ImageView) popupView
                .findViewById(R.id.scene_edit_pic);
        // LayoutParams must match the parent's layout class, so the type is chosen from the actual
        // parent. Height is width times 300 over 600; a 1080-pixel-wide screen gives 1080 by 540.
        ViewParent parent = imgCover.getParent();
        if (parent instanceof RelativeLayout) {
            imgCover.setLayoutParams(new RelativeLayout.LayoutParams(
                    AppUtils.getScreenWidth(mActivity),
                    AppUtils.getScreenWidth(mActivity)
                            * 300
                            / 600));
        } else if (parent instanceof LinearLayout) {
            imgCover.setLayoutParams(new LinearLayout.LayoutParams(
                    AppUtils.getScreenWidth(mActivity),
                    AppUtils.getScreenWidth(mActivity)
                            * 300
                            / 600));
        }
        // The loader and display options are built on first use and kept for later popups.
        if (imageLoader == null) {
            imageLoader = ImageLoaderUtils.buildImageLoaderConfig(mActivity);
        }
        if (imageOptions == null) {
            imageOptions = ImageLoaderUtils.createDisplayOptions(0,
                    new int[]{R.drawable.scene_default_default});
        }

        // A local image path is decoded first. If there is no path, or decoding returns null, the
        // URL is used with "/small/" removed; a blank normalized URL passes null to displayImage.
        if (!TextUtils.isEmpty(dialogSceneModel.imgPath)) {
            Bitmap bitmap = ImageLoaderUtils.decodeSampledBitmap(mActivity, dialogSceneModel.imgPath);
            if (bitmap != null) {
                imgCover.setImageBitmap(bitmap);
            } else {
                imageLoader.displayImage(AppUtils.isBlank(AppUtils.normalizeUrl(dialogSceneModel.imgUrl)) ? null : AppUtils
                                .normalizeUrl(dialogSceneModel.imgUrl).replace("/small/", "/"), imgCover, imageOptions);
            }
        } else {
            imageLoader.displayImage(AppUtils.isBlank(AppUtils.normalizeUrl(dialogSceneModel.imgUrl)) ? null : AppUtils
                            .normalizeUrl(dialogSceneModel.imgUrl).replace("/small/", "/"), imgCover, imageOptions);

        }

        // The adapter gets the list view before startExecution, and notifyDataSetChanged binds the
        // rows that execution then updates.
        if (dialogContent != null) {
            sceneExeAdapter.listView = dialogContent;
            sceneExeAdapter.notifyDataSetChanged();
            // 启动定时器
            sceneExeAdapter.startExecution();
        }

    }

    /**
     * Views are set up first; MainDeviceRefreshRunnable then runs on a new background thread and
     * receives this fragment.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        new Thread(new MainDeviceRefreshRunnable(this)).start();
    }


    /**
     * Temp state is cleared before super.onResume. The WiFi reconnect runs only with a stored
     * master and only when more than 180000 ms (3 minutes) have passed since the last one; the
     * time is recorded before connecting.
     */
    @Override
    public final void onResume() {
        // 清除临时状态
        AppUtils.clearTempState(mActivity);
        super.onResume();
        //建立到APP服务器的WIFI连接
        if (masterModel != null
                && AppUtils.nowMillis() - lastRefreshTime > 180000) {
            lastRefreshTime = AppUtils.nowMillis();
            // 重连wifi
            startWifiConnection();
        }
    }

    /**onPause*/
    @Override
    public final void onPause() {
        // Both clients are closed and dropped when the fragment pauses, so no UDP traffic runs
        // while it is hidden; only the WiFi one is reopened on resume.
        super.onPause();
        if (masterSocket != null) {
            masterSocket.close();
            masterSocket = null;
        }
        if (slaverSocket != null) {
            slaverSocket.close();
            slaverSocket = null;
        }
    }

    /**
     * Releases everything registered by this fragment: the update receiver, the scene countdown
     * timer and receiver, and both UDP clients, each unregistered before it is closed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            mActivity.unregisterReceiver(updateReceiver);
        }
        if (sceneExeAdapter != null) {
            // 移除定时器
            if (sceneExeAdapter.countDownTimer != null) {
                sceneExeAdapter.countDownTimer.stop();
            }
            // 移除广播接收者
            if (sceneExeAdapter.countDownReceiver != null) {
                mActivity.unregisterReceiver(sceneExeAdapter.countDownReceiver);
            }
        }
        if (masterSocket != null) {
            AppUtils.unregisterSocket(mActivity, masterSocket);
            masterSocket.close();
            masterSocket = null;
        }
        if (slaverSocket != null) {
            AppUtils.unregisterSocket(mActivity, slaverSocket);
            slaverSocket.close();
            slaverSocket = null;
        }
    }

    /**
     * 初始化设备列表视图
     * 这里主要根据用户的网关记住设备等数据，来决定显示何种fragement视图
     */
    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void initViews() {
        // 初始化监听器
        configButton = (Button) mActivity.findViewById(R.id.btnConfig);
        // The config and add-gate buttons live in the activity's layout, so they are looked up
        // through mActivity rather than rootView.
        configButton.setOnClickListener(new AbortCommandClick(this));
        btnAddGate = (Button) mActivity.findViewById(R.id.btnAddGate);
        btnAddGate.setOnClickListener(new SpeedCommandClick(this));

        // 设置标题
        TitleBar.fillTitleBarText(mActivity, rootView,
                "iFace",
                R.drawable.icon_titlebar_menu, new StopCommandClick(this), 0,
                null);
        // Looked up once here; refreshDeviceList reuses it and sets a new adapter on every call.
        slaverListView = (ExpandableListView) mActivity.findViewById(
                R.id.slave_list);

        // 读取主机数据
        masterModel = DevicePrefs.getMasterDevice(mActivity);

        // Layout choice: no master and no gates shows the empty screen; a master (with or without
        // gates) shows the iFace layout; gates without a master shows the gate-only layout.
        if (masterModel == null && GateDao.countAll(mActivity) == 0) {
            // 初始化模式
            mActivity.findViewById(R.id.master_device).setVisibility(View.GONE);
            mActivity.findViewById(R.id.device_content_wrap).setVisibility(
                    View.GONE);
            mActivity.findViewById(R.id.device_no_content_wrap).setVisibility(
                    View.VISIBLE);
        } else if (masterModel != null || GateDao.countAll(mActivity) == 0) {
            // iface 模式
            mActivity.findViewById(R.id.master_device).setVisibility(
                    View.VISIBLE);
            mActivity.findViewById(R.id.device_content_wrap).setVisibility(
                    View.VISIBLE);
            mActivity.findViewById(R.id.device_no_content_wrap).setVisibility(
                    View.GONE);
            updateMasterView(false);
            // The title bar is filled again, now with an add icon whose listener is this fragment;
            // that tap falls into onClick's default branch and opens the add menu.
            TitleBar.fillTitleBarText(mActivity, rootView,
                    "iFace",
                    R.drawable.icon_titlebar_menu, new ResetCommandClick(this),
                    R.drawable.icon_titlebar_add, this);
            refreshDeviceList();
        } else {
            // onlyGate is set only here; refreshDeviceList sets the other two modes only when a
            // master exists, so without one this value stays.
            modelType = modeltypeEnum.onlyGate;
            mActivity.findViewById(R.id.master_device).setVisibility(
                    View.VISIBLE);
            mActivity.findViewById(R.id.device_content_wrap).setVisibility(
                    View.VISIBLE);
            mActivity.findViewById(R.id.device_no_content_wrap).setVisibility(
                    View.GONE);
            updateMasterView(true);
            TitleBar.fillTitleBarText(mActivity, rootView,
                    "iFace",
                    R.drawable.icon_titlebar_menu, new ResetCommandClick(this),
                    R.drawable.icon_titlebar_add, this);
            // 刷新设备列表
            refreshDeviceList();
        }
    }

    /**刷新设备列表的view*/
    public final void refreshDeviceList() {
        // Rebuilds the whole list from the database each call: a new adapter, groups from a label
        // array chosen by mode, then the device, scene and gate lists. A null mActivity makes it a
        // no-op.
        if (mActivity != null) {
            deviceAdapter = new DeviceExpandableAdapter(mActivity);
            // 为列表项的点击设置监听器
            slaverListView.setOnChildClickListener(this);
            slaverListView.setOnItemLongClickListener(this);
            // 设置Adapter
            slaverListView.setAdapter(deviceAdapter);

            // The guide image is shown at most once: the preference is set to true right after it
            // is shown. It is also held back while the drawer is open.
            if (!AppUtils.getBoolPref(mActivity, AppConstants.mainDeviceHideTipKey)
                    && MainActivity.isDrawerClosed()) {// 左侧抽屉打开时不显示引导页
                ImageView tipImageView = (ImageView) mActivity
                        .findViewById(R.id.ImageGuide);
                tipImageView.setVisibility(View.VISIBLE);
                tipImageView
                        .setBackgroundResource(R.drawable.image_mainguide01);
                tipImageView.setOnClickListener(new GuideImageClick(this,tipImageView));
                AppUtils.setBoolPref(mActivity, AppConstants.mainDeviceHideTipKey,
                        true);
            }

            // 显示界面数据

            int gateCounts = GateDao.countAll(mActivity);
            // Example: a master and 2 gates gives iFaceAndGate; a master and 0 gates gives
            // onlyIface. Without a master, modelType keeps the value initViews set.
            if (masterModel != null && gateCounts != 0) {
                modelType = modeltypeEnum.iFaceAndGate;
            } else if (masterModel != null && gateCounts == 0) {
                modelType = modeltypeEnum.onlyIface;
            }

            // The adapter gets the mode before its lists are filled, so it can lay out its groups
            // for that mode.
            deviceAdapter.modelType = modelType;

            // 按当前模式重建分组
            String[] labels;
            // Group labels differ per mode; any mode other than onlyGate and onlyIface uses the
            // gate-and-iFace array.
            if (modelType == modeltypeEnum.onlyGate) {
                labels = deviceAdapter.context.getResources().getStringArray(
                        R.array.slave_labe_gate);
            } else if (modelType == modeltypeEnum.onlyIface) {
                labels = deviceAdapter.context.getResources().getStringArray(
                        R.array.slave_labe);
            } else {
                labels = deviceAdapter.context.getResources().getStringArray(
                        R.array.slave_labe_gateAndIface);
            }
            // Clears the groups held by the adapter before one TaskHolder per label is added, so
            // repeated calls do not append more groups.
            deviceAdapter.groups.removeAll(deviceAdapter.groups);
            for (int i = 0; i < labels.length; i++) {
                TaskHolder group = new TaskHolder(deviceAdapter);
                group.label = labels[i];
                // Each group starts disabled; updateEmptyGroups is called after the lists are
                // filled.
                group.enabled = false;
                deviceAdapter.groups.add(group);
            }

            // Gate-only mode shows the collapsed slaver list and the gate list, and expands only
            // the first group.
            if (modelType == modeltypeEnum.onlyGate) {
                // 从数据库获取从机信息
                slaverListView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_no_item).setVisibility(
                        View.GONE);
                deviceAdapter.slaverList = buildSlaverList();
                deviceAdapter.gateList = GateModel.getGateControlList(GateDao.loadAll(mActivity));
                deviceAdapter.updateEmptyGroups();
                deviceAdapter.notifyDataSetChanged();
                slaverListView.expandGroup(0);
            } else if (modelType == modeltypeEnum.onlyIface) {
                // 从数据库获取从机信息
                deviceAdapter.slaverList = SlaverDao.loadAllSlavers(mActivity);
                // In iFace-only mode the slaver list is not collapsed, so each type-300 device
                // keeps its own row; TV, STB and active custom remotes are appended after the
                // DAO's slavers.
                deviceAdapter.slaverList.addAll(CusTVModel
                        .CusTVModel2SlaverModel(CusTVDao.loadAll(mActivity)));
                deviceAdapter.slaverList.addAll(CusSTBModel
                        .CusSTBModel2SlaverModel(CusSTBDao.loadAll(mActivity)));
                deviceAdapter.slaverList.addAll(CusRemoteDao
                        .toSlaverModels(CusRemoteDao
                                .getActiveRemotes(mActivity)));
                deviceAdapter.ifaceSceneList = SceneDao.queryScenes(mActivity);
                deviceAdapter.updateEmptyGroups();
                deviceAdapter.notifyDataSetChanged();
                // The list is shown when either devices or scenes exist; with both empty the
                // no-device tip is shown and its add button is routed to onClick.
                if ((deviceAdapter.slaverList != null && deviceAdapter.slaverList
                        .size() > 0)
                        || (deviceAdapter.ifaceSceneList != null && deviceAdapter.ifaceSceneList
                        .size() > 0)) {
                    slaverListView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.view_no_item).setVisibility(View.GONE);
                    deviceAdapter.notifyDataSetChanged();
                    // 展开分组
                    for (int i = 0; i < deviceAdapter.groups.size(); i++)
                        slaverListView.expandGroup(i);
                } else {
                    // 显示无设备提示视图
                    slaverListView.setVisibility(View.GONE);
                    // The add-item view's click reaches onClick's default branch, the same add
                    // menu as the title bar icon.
                    rootView.findViewById(R.id.view_no_item).setVisibility(
                            View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.view_tip))
                            .setText("您还没有设备哦\n赶紧添加设备吧");
                    rootView.findViewById(R.id.view_add_item).setOnClickListener(
                            this);
                }
            } else if (modelType == modeltypeEnum.iFaceAndGate) {
                // 从数据库获取从机信息
                slaverListView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_no_item).setVisibility(
                        View.GONE);
                // Combined mode uses the collapsed list, like gate mode, then appends the custom
                // devices, the scenes and the gate list.
                deviceAdapter.slaverList = buildSlaverList();
                deviceAdapter.slaverList.addAll(CusTVModel
                        .CusTVModel2SlaverModel(CusTVDao.loadAll(mActivity)));
                deviceAdapter.slaverList.addAll(CusSTBModel
                        .CusSTBModel2SlaverModel(CusSTBDao.loadAll(mActivity)));
                deviceAdapter.slaverList.addAll(CusRemoteDao
                        .toSlaverModels(CusRemoteDao
                                .getActiveRemotes(mActivity)));
                deviceAdapter.ifaceSceneList = SceneDao.queryScenes(mActivity);
                deviceAdapter.gateList = GateModel.getGateControlList(GateDao.loadAll(mActivity));
                deviceAdapter.updateEmptyGroups();
                deviceAdapter.notifyDataSetChanged();
                // Only the first two groups are expanded, so the gate group starts collapsed.
                slaverListView.expandGroup(0);
                slaverListView.expandGroup(1);
            }
        }
    }

    /**dismissPopups*/
    public final void dismissPopups() {
        // Both are null-checked because the popup and its adapter exist only after the first scene
        // tap.
        if (sceneExePopupWindows != null) {
            sceneExePopupWindows.dismiss();
        }
        if (sceneExeAdapter != null) {
            sceneExeAdapter.stop();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Rapid repeated taps are dropped before anything is opened.
        if (AppUtils.isFastClick()) {
            return false;
        }

        // 设置子列表项点击监听器
        if (parent.equals(slaverListView)) {
            // Group meaning depends on modelType: gate-only has devices then gates; iFace-only has
            // devices then scenes; combined has devices, scenes, then gates.
            Intent intent;
            FragmentTransaction ft2;
            Fragment f2;
            Bundle bundle2;
            if (modelType == modeltypeEnum.onlyGate) {
                if (groupPosition == 0) {// 跳转到设备控制页
                    // The model is passed as a Serializable extra; childPosition must index the
                    // list the adapter shows, which in gate mode is the collapsed one.
                    intent = new Intent(mActivity, DeviceDetailActivity.class);
                    intent.putExtra(
                            "slaverModel",
                            (Serializable) deviceAdapter.slaverList
                                    .get(childPosition));
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (groupPosition == 1) {// 跳转到编辑网关
                    // The gate editor is opened for an existing gate, found by its sn, with
                    // isCreate set to false.
                    f2 = new EditDeviceGateFragment();
                    bundle2 = new Bundle();
                    bundle2.putString("sn", ((GateModel) deviceAdapter.gateList
                            .get(childPosition)).sn);
                    bundle2.putBoolean("isCreate", false);
                    f2.setArguments(bundle2);
                    ft2 = mActivity.getSupportFragmentManager().beginTransaction();
                    ft2.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_left, R.anim.out_to_right);
                    ft2.addToBackStack(null);
                    ft2.add(R.id.main_content, f2);
                    // The gatePageKey preference is set to true before the transaction commits.
                    AppUtils.setBoolPref(mActivity,
                            AppConstants.gatePageKey, true);
                    ft2.commit();
                    ((MainActivity) mActivity).lockDrawer();
                }
            } else if (modelType == modeltypeEnum.onlyIface) {
                if (groupPosition == 0) {// 跳转到设备控制页
                    intent = new Intent(mActivity, DeviceDetailActivity.class);
                    intent.putExtra(
                            "slaverModel",
                            (Serializable) deviceAdapter.slaverList
                                    .get(childPosition));
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (groupPosition == 1) {// 跳转到执行场景
                    // A scene row opens the execution popup anchored on the tapped row view.
                    showScenePopup(v, (SceneModel) deviceAdapter.ifaceSceneList
                            .get(childPosition));
                }
            } else {
                // In combined mode the intent is created for every group, though only group 0 uses
                // it.
                intent = new Intent(mActivity, DeviceDetailActivity.class);
                if (groupPosition == 0) {// 跳转到设备控制页
                    intent.putExtra(
                            "slaverModel",
                            (Serializable) deviceAdapter.slaverList
                                    .get(childPosition));
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (groupPosition == 1) {// 跳转到执行场景
                    showScenePopup(v, (SceneModel) deviceAdapter.ifaceSceneList
                            .get(childPosition));
                } else {// 跳转到编辑网关
                    // Every group above 1 is treated as the gate group here.
                    f2 = new EditDeviceGateFragment();
                    bundle2 = new Bundle();
                    bundle2.putString("sn",
                            ((GateModel) deviceAdapter.gateList
                                    .get(childPosition)).sn);
                    bundle2.putBoolean("isCreate", false);
                    f2.setArguments(bundle2);
                    ft2 = mActivity.getSupportFragmentManager().beginTransaction();
                    ft2.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_left, R.anim.out_to_right);
                    ft2.addToBackStack(null);
                    ft2.add(R.id.main_content, f2);
                    AppUtils.setBoolPref(mActivity, AppConstants.gatePageKey,
                            true);
                    ft2.commit();
                    ((MainActivity) mActivity).lockDrawer();
                }
            }
        }
        // Returns false in every case, the click is not reported as consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped, as in onChildClick.
        if (AppUtils.isFastClick()) {
            return;
        }

        // The popup's cancel button, the master area, and every other view with this listener (the
        // title bar add icon and the empty-list add button) share this handler; only the first two
        // have their own case.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                // 取消dialog
                dismissPopups();
                break;
            case R.id.masterWarp:
                FragmentTransaction ft2;
                // Without a master the master area opens configuration, passing fragmentType 13;
                // otherwise it shows master info.
                if (modelType == modeltypeEnum.onlyGate) {
                    Intent intent = new Intent(mActivity, ConfigActivity.class);
                    intent.putExtra("fragmentType", 13);
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    ft2 = manager.beginTransaction();
                    ft2.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_left, R.anim.out_to_right);
                    ft2.addToBackStack(null);
                    // The master info fragment is created once and reused on later clicks.
                    if (masterInfoFragment == null) {
                        masterInfoFragment = new MasterInfoFragment();
                    }
                    ft2.add(R.id.main_content, masterInfoFragment);
                    ft2.commit();
                    ((MainActivity) mActivity).lockDrawer();
                }
                break;
            default:
                // Only the first four entries of the add_device array are used, paired in order
                // with the four icons below.
                String[] items = getResources().getStringArray(
                        R.array.add_device);
                int[] images = new int[]{R.drawable.icon_right_add_switch,
                        R.drawable.icon_right_add_remoter,
                        R.drawable.icon_right_add_gate,
                        R.drawable.icon_right_add_scene};
                // MainDeviceAddMenuCallback receives the same labels, so it can match a chosen
                // entry by its text.
                PopupMenus.showPopupMenu(mActivity, rootView, new int[]{
                                images[0], images[1], images[2], images[3]},
                        new String[]{items[0], items[1], items[2], items[3]},
                        new MainDeviceAddMenuCallback(this, items));
                break;
        }

    }

    /**
     * Reads the child and group positions from tags on the row view; Integer unboxing requires
     * both tags to be set. Each path only opens a dialog, and the actual delete runs from the
     * dialog's action object.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position,
                                   long id) {
        // 设置列表长按监听器
        int childPosition = (Integer) v.getTag(R.id.childposition);

        // Rows with INVALID_POSITION as child tag do nothing, but the long click is still
        // consumed.
        if (childPosition != AdapterView.INVALID_POSITION) {
            // In gate-only mode every row shows the same tip and no device is deleted here.
            if (modelType == modeltypeEnum.onlyGate) {
                MessageDialog.showKindlyTip(mActivity,
                        R.string.string_gotoControl2Dele, true,
                        new MainDeviceOpenGateControlAction(this));
            } else if (modelType == modeltypeEnum.onlyIface) {
                if (((Integer) v.getTag(R.id.groupposition)).intValue() == 0) {
                    // Type-300 rows get the tip that sends the user to the gate control page
                    // instead of a delete prompt.
                    if (((SlaverModel) deviceAdapter.slaverList
                            .get(childPosition)).type == 300) {
                        MessageDialog.showKindlyTip(mActivity,
                                R.string.string_gotoControl2Dele, true,
                                new MainDeviceOpenGateControlAction(this));
                    } else {
                        // 检查是否为定时插座
                        if (SocketTimerDao.existsByMac(mActivity,
                                ((SlaverModel) deviceAdapter.slaverList
                                        .get(childPosition)).mac)
                                || SocketTempDao.existsByMac(mActivity,
                                ((SlaverModel) deviceAdapter.slaverList
                                        .get(childPosition)).mac)) {
                            // A device with timer or temp socket records gets its own tip and an
                            // action built with MainDeviceNoopAction, and the method returns at
                            // once.
                            MessageDialog.showKindlyTip(mActivity,
                                    R.string.string_deleDevice_deleScene_tip_time_del,
                                    true, new MainDeviceNoopAction(this));
                            return true;
                        }
                        // 先询问是否删除关联场景
                        int strId = R.string.string_deleDevice_deleScene;
                        if (((SlaverModel) deviceAdapter.slaverList
                                .get(childPosition)).type == 300) {
                            MessageDialog
                                    .showKindlyTip(
                                            mActivity,
                                            R.string.string_gotoControl2Dele,
                                            true, null);
                        } else if (((SlaverModel) deviceAdapter.slaverList
                                .get(childPosition)).baseType == 2
                                || ((SlaverModel) deviceAdapter.slaverList
                                .get(childPosition)).baseType == 1) {
                            // Base types 1 and 2 ask about the related scenes; the action receives
                            // the row position.
                            MessageDialog.showKindlyTip(mActivity,
                                    R.string.string_deleDevice_deleScene,
                                    true, new MainDeviceIntAction(this, childPosition));
                        } else {
                            // Other devices get a confirmation made from the string_sureDele text,
                            // the device name and a question mark, e.g. that text followed by
                            // Lamp?.
                            strId = R.string.string_sureDele;
                            String defTips = mActivity.getResources().getString(strId) +
                                            ((SlaverModel) deviceAdapter.slaverList
                                            .get(childPosition)).name + "?";
                            MessageDialog.showTipWithMessage(mActivity, defTips,
                                    new MainDeviceIntAction(this, childPosition));
                        }
                    }
                } else if (((Integer) v.getTag(R.id.groupposition)).intValue() == 1) {
                    // Scene rows offer scene deletion with an action holding the row position.
                    MessageDialog.showKindlyTip(mActivity, R.string.string_deleScene,
                            true, new MainDeviceSceneRemoveAction(this, childPosition));
                }
            } else {
                // Combined mode repeats the iFace checks for devices and scenes, and routes group
                // 2 (gates) to the gate control tip.
                if (((Integer) v.getTag(R.id.groupposition)).intValue() == 0) {
                    if (((SlaverModel) deviceAdapter.slaverList
                            .get(childPosition)).type == 300) {
                        MessageDialog.showKindlyTip(mActivity,
                                R.string.string_gotoControl2Dele, true,
                                new MainDeviceOpenGateControlAction(this));
                        // Returns early so the timer and base-type checks below are not run for
                        // type-300 rows.
                        return true;
                    }
                    // 检查是否为定时插座
                    if (SocketTimerDao.existsByMac(mActivity,
                            ((SlaverModel) deviceAdapter.slaverList
                                    .get(childPosition)).mac)
                            || SocketTempDao.existsByMac(mActivity,
                            ((SlaverModel) deviceAdapter.slaverList
                                    .get(childPosition)).mac)) {
                        MessageDialog.showKindlyTip(mActivity,
                                R.string.string_deleDevice_deleScene_tip_time_del,
                                true, new MainDeviceNoopAction(this));
                        return true;
                    }
                    if (((SlaverModel) deviceAdapter.slaverList
                            .get(childPosition)).baseType == 2
                            || ((SlaverModel) deviceAdapter.slaverList
                            .get(childPosition)).baseType == 1) {
                        // 先询问是否删除关联场景
                        MessageDialog.showKindlyTip(mActivity,
                                R.string.string_deleDevice_deleScene,
                                true,
                                new MainDeviceIntAction(this, childPosition));
                    } else {
                        String nameOfTask = mActivity.getResources().getString(R.string.string_sureDele)
                                + ((SlaverModel) deviceAdapter.slaverList
                                .get(childPosition)).name + "?";
                        MessageDialog.showTipWithMessage(mActivity,
                                nameOfTask, new MainDeviceIntAction(this, childPosition));
                    }
                } else if (((Integer) v.getTag(R.id.groupposition)).intValue() == 1) {
                    MessageDialog.showKindlyTip(mActivity,
                            R.string.string_deleScene, true,
                            new MainDeviceSceneRemoveAction(this, childPosition));
                } else if (((Integer) v.getTag(R.id.groupposition)).intValue() == 2) {
                    // Gate rows are not deleted here; the tip points to the gate control page
                    // instead.
                    MessageDialog.showKindlyTip(mActivity,
                            R.string.string_gotoControl2Dele, true,
                            new MainDeviceOpenGateControlAction(this));
                }
            }
        }

        // Always true, so the long click is consumed and no normal click follows it.
        return true;
    }

    /**主界面模式*/
    public enum modeltypeEnum {onlyGate, onlyIface, iFaceAndGate}
}
