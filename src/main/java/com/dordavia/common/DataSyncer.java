/*
 * Sends the app's sync requests to the server. Each request method builds a fresh
 * HttpRequestHelper on the application-wide Volley queue, gives it a JSON body from RequestBuilder
 * with the token from AppUtils, and posts it to a named endpoint. Every request shares one
 * ResponseHandler and one FailureHandler, both created in the constructor and given this instance,
 * so replies arrive there and not at the caller. The master-device MAC is read once at
 * construction and reused by every download. uploadNextImage needs scenes and uploadCallback set
 * first; it handles one scene per call and advances index.
 */
package com.dordavia.common;

import android.content.Context;
import android.os.Message;

import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.AsyncUploadTask;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FailureCallback;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.NetworkChecker;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.UploadCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 同步全局数据（场景、家庭成员等）
 */
public final class DataSyncer {
    /**
     * IDs of the locally active custom remotes, rebuilt by downloadFaceCustomDevice just before
     * its request is sent. The field is package-private, so code in this package that holds this
     * instance can read it.
     */
    List remoteIds = new ArrayList();

    Context context;
    private String tag = "SyncData";

    /**
     * Master device MAC in upper case, sent as ControlID by every download method; it stays null
     * if the lookup in the constructor throws.
     */
    private String controlMac;

    public com.android.volley.RequestQueue queue;

    public SuccessListener responseListener;

    public FailureCallback errorListener;

    /**
     * Replaced on every request method call, so it refers only to the helper of the latest
     * request.
     */
    public HttpRequestHelper requester;

    /**
     * Handed to each AsyncUploadTask created by uploadNextImage; it must be set before that method
     * runs.
     */
    public UploadCallback uploadCallback;

    /**
     * SceneModel elements whose images uploadNextImage sends in list order; it must be non-null
     * before the first call.
     */
    public List scenes;

    public int retries = 0;

    public boolean enabled = true;

    /**
     * Position in scenes of the next image to upload; starts at 0 and is never reset in this
     * class.
     */
    public int index;

    public boolean connected = true;

    public int uploaded = 0;

    public int skipped = 0;

    public DataSyncer(Context context) {
        this.context = context;
        try {
            // Upper-cased with the default locale; any exception from the lookup is caught, so
            // construction goes on with controlMac null.
            controlMac = DevicePrefs.getMasterDevice(
                    this.context).mac.toUpperCase(Locale.getDefault());

        } catch (Exception e) {
            String s = "本地获取主机ID";
            s += e.getMessage();
        }
        // The application context is cast to MyApplication, so it must be that class or the cast
        // throws ClassCastException.
        queue = ((MyApplication) context
                .getApplicationContext()).getRequestQueue();
        responseListener = new ResponseHandler(this,
                context);
        errorListener = new FailureHandler(this);
    }

    /**
     * 上传下一个场景的背景图片
     */
    public final void uploadNextImage() {
        // Handles one scene per call: with three scenes and index 0, three calls send scenes 0, 1
        // and 2 and leave index at 3, and a fourth call does nothing.
        if (index < scenes.size()
                && scenes.size() != 0) {
            // 上传本地场景背景图片
            AsyncUploadTask task = new AsyncUploadTask(context,
                    uploadCallback);
            new StringBuilder("即将上传\"").append(((SceneModel)scenes.get(index)).name).append("\"的图片：").append(((SceneModel)scenes.get(index)).imgPath);
            String token = AppUtils.getToken(context);
            String sceneId = "" + ((SceneModel)scenes.get(index)).ID;
            String imgPath = ((SceneModel)scenes.get(index)).imgPath;
            // The message comes from the task's own handler, so status 3 (no network) or 0 goes to
            // that handler before any upload work starts.
            Message message = task.messageHandler.obtainMessage();
            if (!NetworkChecker.isConnected(task.context)) {
                // 无网络
                message.what = 3;
                task.messageHandler.sendMessage(message);
            } else if (!AppUtils.isEmpty("UpdateSceneImg")) {
                message.what = 0;
                task.messageHandler.sendMessage(message);
                // The task's fields are assigned before thread.start(). Java makes writes done
                // before start visible to the started thread, so this order matters.
                task.token = token;
                task.sceneId = sceneId;
                task.apiPath = "UpdateSceneImg";
                task.filePath = imgPath;
                task.sceneMode = true;
                task.thread.start();
            }
            // index advances even when there is no network and nothing was sent, so that scene is
            // skipped on the next call, not retried.
            index++;
        }
    }

    public final void downloadFamilyControl(Context context) {
        // Same pattern as every request method here: a new helper sharing queue and handlers, a
        // body of token plus controlMac, and the endpoint name as the first argument.
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载主机
        requester.requestNoTag(
                "DownloadFamilyControl",
                RequestBuilder.buildFamilyControlRequest(
                        AppUtils
                                .getToken(context),
                        controlMac), true);
    }

    public final void downloadFaceSlaveDevice(Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载子机列表
        requester
                .requestNoTag(
                        "DownloadFaceSlaveDevice",
                        RequestBuilder.buildFaceSlaveDeviceRequest(
                                AppUtils
                                        .getToken(context),
                                controlMac), true);
    }

    public final void downloadFamilyUser(Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-获取家庭成员列表
        requester.requestNoTag(
                "DownloadFamilyUser",
                RequestBuilder.buildFamilyUserRequest(
                        AppUtils
                                .getToken(context),
                        controlMac), true);
    }

    public final void downloadFamilySceneControl(
            Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载场景控制列表
        requester
                .requestNoTag(
                        "DownloadFamilySceneControl",
                        RequestBuilder.buildFamilySceneControlRequest(
                                AppUtils
                                        .getToken(context),
                                controlMac), true);
    }

    public final void downloadFamilyScene(Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载场景列表
        requester.requestNoTag(
                "DownloadFamilyScene",
                RequestBuilder.buildFamilySceneRequest(
                        AppUtils
                                .getToken(context),
                        controlMac), true);
    }

    public final void downloadFaceCustomAC(Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载空调数据
        requester.requestNoTag(
                "DownloadFaceCustumAC",
                RequestBuilder.buildFaceCustomACRequest(
                        AppUtils
                                .getToken(context),
                        controlMac), true);
    }

    public final void downloadFaceCustomSTB(Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载机顶盒数据
        requester
                .requestNoTag(
                        "DownloadFaceCustomSTB",
                        RequestBuilder.buildFaceCustomSTBRequest(
                                AppUtils
                                        .getToken(context),
                                controlMac), true);
    }

    public final void downloadFaceCustomTV(Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载电视数据
        requester
                .requestNoTag(
                        "DownloadFaceCustomTV",
                        RequestBuilder.buildFaceCustomTVRequest(
                                AppUtils
                                        .getToken(context),
                                controlMac), true);
    }

    public final void uploadSlaveList(Context context, List slaveList) {
        // RequestBuilder reads the master MAC itself for each item's controlID, not controlMac;
        // that value is not upper-cased.
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-上传子机列表
        requester.requestNoTag(
                "AddSlave",
                RequestBuilder.buildSlaveListRequest(context,
                        AppUtils.getToken(context), slaveList), true);
    }

    public final void uploadFamily(Context context, List familyList) {
        // The body carries only the token and the member list, with no ControlID.
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-上传家庭成员
        requester.requestNoTag(
                "uploadFaceFamilys",
                RequestBuilder.buildFamilyMembersRequest(
                        AppUtils.getToken(context), familyList), true);
    }

    public final void uploadRemoteList(Context context, List remoteList) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-上传自定义遥控器
        requester.requestNoTag(
                "AddFaceCustomDevice",
                RequestBuilder.buildRemoteListRequest(context,
                        AppUtils.getToken(context), remoteList), true);
    }

    public final void addScene(Context context) {
        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // All stored scene commands are loaded; commands whose ID is 0 get DataMark 1 on the
        // loaded objects before serialisation, and the rest keep their stored DataMark.
        List controlList = SceneCmdDao.queryAll(context);
        for (int i = 0; i < controlList
                .size(); i++) {
            SceneCmdModel list = (SceneCmdModel)controlList
                    .get(i);
            if (list.ID == 0) {
                list.DataMark = 1;
            }
        }
        // Only active scenes are passed, but every command is passed. buildSceneSyncRequest
        // attaches commands to scenes by sceneID, so commands of scenes left out here do not
        // appear in the body.
        JSONObject jsonobj = RequestBuilder.buildSceneSyncRequest(
                AppUtils
                        .getToken(context),
                SceneDao.queryActiveScenes(context), controlList);

        requester.requestNoTag(
                "AddScene", jsonobj, true);
    }

    public final void downloadFaceCustomDevice(
            Context context) {
        remoteIds.clear();
        // The database read uses the context field set in the constructor, not the context
        // parameter.
        List activeRemotes = CusRemoteDao.getActiveRemotes(this.context);
        for (Iterator it = activeRemotes
                .iterator(); it.hasNext();) {
            CusRemoteModel r = (CusRemoteModel)it
                    .next();
            remoteIds.add(r.ID);
        }

        requester = new HttpRequestHelper(
                context, queue,
                responseListener,
                errorListener);
        // 提交请求-下载遥控器列表
        requester
                .requestNoTag(
                        "DownloadFaceCustomDevice",
                        RequestBuilder.buildFaceDeviceRequest(
                                AppUtils
                                        .getToken(context),
                                controlMac), true);
    }
}
