/*
 * Drives the remote control screen for one infrared device type, in either a new-remote or an
 * existing-remote mode chosen from the fragment arguments. For a new remote, the brand's
 * comma-separated model codes go into codeList and loadModel looks up model and format rows in
 * IrCodeDao. loadModel then either reads a cached key file or requests it over HTTP, and
 * onSucceeded writes the reply to that same file. Key buttons set keyIndex, and buildCommand
 * copies that key's hex into the format string. sendCommand then frames the result and sends it
 * through a UDP client that runs on its own thread. When opened to pick a scene command, a key
 * press saves a SceneCmdModel instead of sending. Receivers registered in onActivityCreated are
 * dropped in onDestroy, and the socket is closed in onDestroyView.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.IrCodeDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.NFCActivity;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.iface.model._FormatsModel;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FileUtils;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.SuccessListener;

import java.util.ArrayList;

/**
 * 空气净化器红外遥控器添加界面
 */
public class DeviceDetailACLRemoterFragment extends BaseFragment implements View.OnClickListener,SuccessListener {
    private final String tag = "DeviceDetailACLRemoterFragment";
    /**
     * 品牌model
     */
    private _BrandsModel brandsModel;//选中的品牌
    /**
     * Replaced by a new helper on each key-file request, in loadModel or for an existing remote.
     */
    private HttpRequestHelper queryTask;//键文件查询

    private com.android.volley.RequestQueue requestQueue;
    Fragment subFragment;
    View rootView;
    /**
     * Key-file entries in file order; getCurrentKey reads entry keyIndex-1, so button 1 uses entry
     * 0.
     */
    private ArrayList keyList =new ArrayList<>();
    /**
     * Overwritten from arguments; Bundle.getInt returns 0 when "type" is missing, so -1 stays only
     * if the caller passes it.
     */
    private int type=-1;

    RemoterModel remoter;
    /**
     * 空气净化器型号
     */
    _ModelsModel modelsModel;
    /**
     * 品牌型号索引
     */
    int modelIndex=0;
    /**
     * 品牌对应的型号存储列表
     */
    ArrayList codeList= new ArrayList<>();
    /**
     * Supplies format_string and c3rv to buildCommand; while null, buildCommand returns null and
     * nothing is sent.
     */
    private _FormatsModel formatsModel;
    /**
     * 遥控器模式
     */
    private  final int remoterType=6;
    boolean isNewRemoter;		//是否是新遥控器
    /**
     * 是否需返回模型,true 仅返回
     */
    private boolean isGetCmdOption=false;
    /**
     * Chooses SceneCmdDao.insert over update when a key is picked in scene mode.
     */
    private boolean isCreateCmd=false;
    private  SceneCmdModel cmdModel;
    /**
     *当前选中按键索引
     */
    private  int keyIndex=1;
    private String defaultKey = "0000";
    /**
     * The last frame built, without its checksum; fillChecksum is applied when it is sent.
     */
    private byte[] commandBytes;
    UdpSocketClient commandSender;			//命令发送的套接字
    MasterModel masterModel;
    private BroadcastReceiver updateReceiver,selectReceiver;
    /**
     * When true, getCurrentKey uses entry 13 instead of keyIndex. The previous/next buttons and
     * refreshModel set it, and onClick clears it before handling any click.
     */
    boolean modelChanged=false;
    boolean keyReady=false;
    Handler handler=new Handler(new AclMessageHandler(this));
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_acl_remoter, container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The queue must be set before any HttpRequestHelper is built below or in loadModel.
        requestQueue = ((MyApplication) mActivity.getApplication()).getRequestQueue();
        rootView.findViewById(R.id.iv_acl_power).setOnClickListener(this);
        rootView.findViewById(R.id.iv_acl_auto).setOnClickListener(this);
        rootView.findViewById(R.id.iv_acl_energysaving).setOnClickListener(this);
        rootView.findViewById(R.id.iv_acl_timing).setOnClickListener(this);
        rootView.findViewById(R.id.iv_acl_closeSound).setOnClickListener(this);
        rootView.findViewById(R.id.iv_acl_speed).setOnClickListener(this);
        rootView.findViewById(R.id.iv_acl_fresh).setOnClickListener(this);
        rootView.findViewById(R.id.iv_acl_exceptTaste).setOnClickListener(this);
        rootView.findViewById(R.id.btnSave_stb).setOnClickListener(this);
        rootView.findViewById(R.id.tvPre_stb).setOnClickListener(this);
        rootView.findViewById(R.id.tvNext_stb).setOnClickListener(this);
        String title=null;
        // Without arguments no remote, brand or model is set; remoter stays null, and both
        // loadModel and key clicks need it.
        if(mArguments!=null) {
            masterModel= DevicePrefs.getMasterDevice(mActivity);
            initSender();
            remoter = (RemoterModel) mArguments.get("remoterModel");
            brandsModel = (_BrandsModel) mArguments.get("BrandsModel");
            type = mArguments.getInt("type");
            isGetCmdOption = mArguments.getBoolean("isGetCmdOption");
            isCreateCmd = mArguments.getBoolean("isCreateCmd");
            cmdModel=(SceneCmdModel)mArguments.getSerializable("cmdModel");
            // New-remote branch: no remote was passed and a type was given.
            if (remoter == null && type != -1) {
                remoter = new RemoterModel();
                // Regenerates the ID until RemoterDao has no remote with it, so a new remote never
                // reuses a stored ID.
                do {
                    remoter.remoterID = AppUtils.generateRemoterId();
                } while (RemoterDao.hasRemoter(mActivity, remoter.remoterID));
                remoter.modeType = type;
                isNewRemoter = true;
                if (brandsModel != null) {
                    remoter.name = brandsModel.brandname+"空气净化器";
                    title = getTitle();
                    //取出型号列表
                    for (String modelCode : brandsModel.model_list.split(",")) {
                        codeList.add(modelCode);
                    }
                    loadModel();
                }else{
                    // With no brand, loadModel is never called, so modelsModel and formatsModel
                    // stay null and key presses send nothing.
                    rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                }
                ((TextView) rootView.findViewById(R.id.remoterInfo_stb)).setText(brandsModel == null ? "" : brandsModel.brandname);
                updateTitleBar(title);
            } else {
                // Existing remote: the bottom bar is hidden, so its previous, next and save
                // buttons are not reachable, and the title is the stored name.
                if (remoter != null) {
                    rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                    isNewRemoter = false;
                    title = remoter.name;
                    if (!TextUtils.isEmpty(remoter.m_code)) {
                        // A model row for remoter.m_code is expected to exist, because its fields
                        // are read on the next lines without a check.
                        modelsModel = IrCodeDao.queryModelByCode(mActivity,remoter.m_code,remoterType);

                        formatsModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id,remoterType);

                        // The cache name joins the type, model id and key file name. For example,
                        // id 12 and keyfile "k1" give "KeyFile_612_k1", because type and id have
                        // no separator between them.
                        String keyfileStr = FileUtils.readTextFile(mActivity,"KeyFile_" + remoterType + modelsModel.id+"_" + modelsModel.m_keyfile );
                        // Not cached: the request runs and onSucceeded fills keyList later, so
                        // keys pressed before the reply arrives find an empty list.
                        if(keyfileStr==null){
                            queryTask = new HttpRequestHelper(mActivity, requestQueue, this);
                            queryTask.setProgressOptions("正在获取数据中...", true);
                            queryTask.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, remoterType, DevicePrefs.getMasterDevice(mActivity).mac), true);
                            updateTitleBar(title);
                        }else{
                            // Entries are separated by '|'; for example, "AA,BB|CC" gives two
                            // keys, "AA,BB" and "CC".
                            String[] keyItems=keyfileStr.split("\\|");
                            for (String keyItem : keyItems) {
                                keyList.add(keyItem);
                            }
                            formatsModel = IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id,remoterType);
                            ((TextView) rootView.findViewById(R.id.remoterInfo_stb)).setText(brandsModel == null ? "" : brandsModel.brandname);
                            updateTitleBar(title);
                        }
                    }else{
                        ((TextView) rootView.findViewById(R.id.remoterInfo_stb)).setText(brandsModel == null ? "" : brandsModel.brandname);
                        updateTitleBar(title);
                    }
                }else{
                    ((TextView) rootView.findViewById(R.id.remoterInfo_stb)).setText(brandsModel == null ? "" : brandsModel.brandname);
                    updateTitleBar(title);
                }
            }
        }

        // Both receivers are unregistered again in onDestroy(), so each registration here must stay paired
        // with that.
        updateReceiver=new DeviceRemoterInfoReceiver(this);
        // Registered on the activity, so onDestroy must unregister through mActivity as well.
        mActivity.registerReceiver(updateReceiver, new IntentFilter("com.caidan.ACTION_UPDATE_DEVICELIST"));
        selectReceiver=new ModelSelectReceiver(this);
        mActivity.registerReceiver(selectReceiver,new IntentFilter("Action_SelectedTheSearchRomoter"));
        // Also covers the no-arguments path; when the socket already exists, the null guard makes
        // this call do nothing.
        initSender();
    }

    /**
     * 获取标题
     */
    final String getTitle(){
        // Needs brandsModel to be non-null. For example, brand "X" with modelIndex 0 and model_q 5
        // gives "X" plus the ACL string plus "(1/5)".
        return brandsModel.brandname+mActivity.getResources().getString(
                        R.string.string_ACL) + "("
                        + (modelIndex + 1) + "/" + brandsModel.model_q
                        + ")";
    }
    /**
     * 更新标题栏
     */
    private void updateTitleBar(String title){
        // The right icon is hidden, with no listener, in scene-pick mode; otherwise a new remote
        // shows the search icon and an existing one shows the more icon.
        TitleBar.fillTitleBarText(mActivity, rootView, title, R.drawable.icon_titlebar_back
                , null, isGetCmdOption?0:isNewRemoter?
                        R.drawable.icon_menu_search:R.drawable.icon_titlebar_more,isGetCmdOption?null:new DeviceDetailACLRemoterClickListener(this));

    }

    /**
     * 切换型号后更新标题栏并加载型号
     */
    static void refreshModel(DeviceDetailACLRemoterFragment fragment) {
        // Setting modelChanged first makes the command sent by loadModel use entry 13 of the new
        // model's keys.
        fragment.modelChanged = true;
        fragment.updateTitleBar(fragment.getTitle());
        fragment.loadModel();
    }

    /**
     * 打开子界面，传入遥控器与型号列表
     */
    static void openSubFragment(DeviceDetailACLRemoterFragment fragment) {
        fragment.subFragment.setArguments(fragment.mArguments);
        android.support.v4.app.FragmentTransaction transaction = fragment.manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        transaction.addToBackStack(null);
        // This bundle replaces the arguments set above; subFragment must already be assigned
        // before this method is called.
        Bundle bundle = new Bundle();
        bundle.putSerializable("remoterModel", fragment.remoter);
        bundle.putSerializable("mCodeList", fragment.codeList);
        bundle.putInt("deviceType", 6);
        fragment.subFragment.setArguments(bundle);
        transaction.add(R.id.main_content, fragment.subFragment);
        transaction.commit();
    }

    /**
     * 打开NFC界面
     */
    static void openNfcActivity(DeviceDetailACLRemoterFragment fragment) {
        Intent intent = new Intent(fragment.mActivity, NFCActivity.class);
        // The "create" extra is passed as true to NFCActivity.
        intent.putExtra("create", true);
        fragment.mActivity.startActivity(intent);
        fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 加载型号编号
     */
    final void loadModel(){
        // Needs a non-null remoter and a modelIndex that is valid for codeList. The chosen code is
        // stored on the remote, so a later save keeps the model being tried.
        modelsModel = IrCodeDao.queryModelByCode(mActivity,(String) codeList.get(modelIndex),remoterType);
        formatsModel=IrCodeDao.queryFormat(mActivity, modelsModel.m_format_id,remoterType);
        remoter.m_code=(String) codeList.get(modelIndex);
        ((TextView) rootView.findViewById(R.id.remoterInfo_stb)).setText( AppUtils.isEmpty(modelsModel.m_label)? brandsModel == null ? "" : brandsModel.brandname:modelsModel.m_label);
        new StringBuilder("空气净化器品牌:").append(modelsModel.m_search_string).append(",keyfile:").append(modelsModel.m_keyfile).append(",code:").append(modelsModel.m_code).append(",key_squency:").append(modelsModel.m_key_squency).append(",format_id:").append(modelsModel.m_format_id);
        String keyfileStr = FileUtils.readTextFile(mActivity,"KeyFile_" + remoterType + modelsModel.id+"_" + modelsModel.m_keyfile );
        // With no cached file, the command is sent later from onSucceeded instead of here.
        if(keyfileStr==null) {
            queryTask = new HttpRequestHelper(mActivity, requestQueue, this);
            queryTask.setProgressOptions("正在获取数据中...", true);
            queryTask.requestNoTag("QueryKeysWithKeyFile", RequestBuilder.buildKeyRequest(modelsModel.m_keyfile, remoterType, DevicePrefs.getMasterDevice(mActivity).mac), true);
        }else{
            String[] result_arr=keyfileStr.split("\\|");
            // Cleared so entries from the previous model cannot be sent with the new format.
            keyList.clear();
            for ( String keyItem:result_arr) {
                keyList.add(keyItem);
            }
            // Sends a test command as soon as the keys are known, so the user can check the model
            // against the device.
            sendCommand(buildCommand());
        }
    }

    private void initSender() {
        // Creates the socket client and its thread only once. onDestroyView() closes it and resets it to null
        // so a later call can create a new one.
        if (commandSender == null) {
            commandSender = new UdpSocketClient();
            // The last argument depends on AppUtils.isRemoteConnect; host and port come from
            // AppUtils.
            commandSender.init(mActivity, AppUtils.getConnectHost(mActivity), AppUtils.getConnectPort(mActivity), AppUtils.isRemoteConnect(mActivity) ? 4 : -1);
            commandSender.setResponseHandler(new AclResponseHandler(this));
            // The client runs on its own thread; send is called from the UI thread later.
            new Thread(commandSender).start();
        }
    }

    /**
     * 发送遥控器命令
     */
    private void sendCommand(String cmdBody) {
        if (null == cmdBody)//如为空，则返回
            return;
        // No relay MAC gives ten zero hex digits (5 bytes). For example, MAC "A1B2C3D4" gives
        // "01A1B2C3D4", also 5 bytes.
        String remoter_id = AppUtils.isEmpty(remoter.ralayMac) ? "0000000000" : "01" + remoter.ralayMac;
        // 命令格式：0xdf + 主设备ID + 遥控ID + 键值数据 + 0x11 0x55
        commandBytes = ByteUtils.concatBytes(new byte[]{(byte) 0xdf},
                ByteUtils.hexToBytes(DevicePrefs.getMasterDevice(mActivity).mac), ByteUtils.hexToBytes(remoter_id), ByteUtils.hexToBytes(cmdBody),
                new byte[]{(byte) 0x11, (byte) 0x55});
        // After onDestroyView sets the sender to null, the frame is still built but not sent.
        if (null != commandSender) {
            commandSender.send(ByteUtils.fillChecksum(commandBytes));
            new StringBuilder("发送数据内容：").append(ByteUtils.bytesToHex(ByteUtils.fillChecksum(commandBytes)));
        }

    }
    /**
     * 构建发送命令格式串
     */
    private String buildCommand(){
        // Returns null when there is no format, no current key, or a key too short for a c3rv
        // range; sendCommand then sends nothing.
        if(formatsModel==null)return null;
        LoadingDialog.dismissAll();
        String c3sValue=getCurrentKey();
        // Commas are removed, so "AB,CD" becomes "ABCD", and lengths are counted in hex
        // characters.
        String c3sKey=c3sValue.replace(",", "");
        if(c3sKey.length()==0)return null;
        String formatString=formatsModel.format_string.replace(",", "");
        int cur_len=0,lengthc3s=0;
        // c3rv lists "offset-length" pairs in bytes, separated by '|'; each byte takes two hex
        // characters in formatString.
        String[]c3svaluesArr=formatsModel.c3rv.split("\\|");
        String c3sStringline="",offsetStr="",c3slenStr="";
        String c3sValueStr="";
        // An empty c3rv, or exactly "0-0|", means the format string is sent with nothing replaced.
        if(AppUtils.isEmpty(formatsModel.c3rv) || "0-0|".equals(formatsModel.c3rv))return formatString;
        for(int i=0;i<c3svaluesArr.length;i++){
            c3sStringline=c3svaluesArr[i];
            // A pair without '-' stops the loop and returns the string with only the earlier pairs
            // applied.
            if(!c3sStringline.contains("-")){
                return formatString;
            }
            offsetStr=c3sStringline.split("-")[0];
            c3slenStr=c3sStringline.split("-")[1];
            cur_len=Integer.parseInt(offsetStr);
            lengthc3s=Integer.parseInt(c3slenStr);
            if(lengthc3s*2>c3sKey.length()){
                return null;
            }
            // The key is used up only when it is longer than this range; if it is exactly as long,
            // the next pair takes the same characters again.
            c3sValueStr=c3sKey.substring(0,lengthc3s*2);
            if(c3sKey.length()>lengthc3s*2){
                c3sKey=c3sKey.substring(lengthc3s*2);
            }
            //替换键文件里的c3s数据,替换预留c3s空间
            formatString=formatString.substring(0, cur_len*2) + c3sValueStr + formatString.substring((lengthc3s+cur_len)*2);
        }
        // Example: format "0000000000", c3rv "1-2", key "AB,CD". Then "00" + "ABCD" + "0000" gives
        // "00ABCD0000".
        return formatString;
    }

    /**
     * 获取当前选中的按键编码
     */
    private String getCurrentKey(){
        String result="";
        try{
            // modelChanged reads index 12; otherwise keyIndex 5 reads index 4. An index outside
            // the list is caught, and the result stays empty.
            result=(String) keyList.get((modelChanged?13:keyIndex)-1);

        }catch(Exception e){}
        return result;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Set to null after closing, so sendCommand skips sending and initSender can build a new
        // socket.
        if (null != commandSender) {
            AppUtils.releaseSocket(mActivity, commandSender);
            commandSender.close();
            commandSender=null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each check pairs with a registration in onActivityCreated; if one is skipped, the
        // activity keeps that receiver.
        if(updateReceiver!=null){
            mActivity.unregisterReceiver(updateReceiver);
        }
        if(selectReceiver!=null){
            mActivity.unregisterReceiver(selectReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        if(mActivity==null)
            return;
        // When AppUtils.isFastClick(200) reports a repeat, the click is ignored.
        if (AppUtils.isFastClick(200)) {// 连击返回
            return;
        }
        // Cleared so a key button sends its own entry, not entry 13.
        modelChanged=false;
        switch (v.getId()){
            // keyIndex is a 1-based position in the key file, not screen order; for example, speed
            // uses 3 and timing uses 4.
            case R.id.iv_acl_power:
                keyIndex=1;
                break;
            case R.id.iv_acl_auto:
                keyIndex=2;
                break;
            case R.id.iv_acl_energysaving:
                keyIndex=5;
                break;
            case R.id.iv_acl_timing:
                keyIndex=4;
                break;
            case R.id.iv_acl_closeSound:
                keyIndex=6;
                break;
            case R.id.iv_acl_speed:
                keyIndex=3;
                break;
            case R.id.iv_acl_fresh:
                keyIndex=7;
                break;
            case R.id.iv_acl_exceptTaste:
                keyIndex=8;
                break;
            case R.id.tvPre_stb: {//前一个
                modelChanged=true;
                // At the first model the index is clamped and a toast is shown; nothing is
                // reloaded, and modelChanged stays true.
                modelIndex--;
                if(modelIndex<0){
                    modelIndex=0;
                    AppUtils.showToast(mActivity, R.string.string_istheFirst);
                    return;
                }
                //更新标题栏
                updateTitleBar(getTitle());
                loadModel();
            }return;
            case R.id.tvNext_stb: {//下一个
                modelChanged=true;
                modelIndex++;
                // Reads brandsModel.model_q, which must match the size of codeList, or loadModel
                // reads past its end.
                if(modelIndex>brandsModel.model_q-1){
                    modelIndex=brandsModel.model_q-1;
                    AppUtils.showToast(mActivity, R.string.string_havenomore);
                    return;
                }
                //更新标题栏
                updateTitleBar(getTitle());
                loadModel();
            }return;
            case R.id.btnSave_stb:{//保存
                // Saving is refused while the current model's key file is not cached, so a stored
                // remote always has keys on disk.
                if(modelsModel!=null && FileUtils.readTextFile(mActivity,"KeyFile_" + remoterType + modelsModel.id+"_" + modelsModel.m_keyfile )==null) {
                    AppUtils.showToast(mActivity, R.string.string_hadnoremoterData_retry);
                    return;
                }
                rootView.findViewById(R.id.bottomWarp_stb).setVisibility(View.GONE);
                // A new remote gets its master MAC and is inserted into both RemoterDao and
                // SlaverDao; an existing one is updated in both.
                remoter.lastTime = AppUtils.getCurrentTime();
                if (isNewRemoter) {
                    remoter.masterID=DevicePrefs.getMasterDevice(mActivity).mac;
                    RemoterDao.insertRemoter(mActivity, remoter);
                    SlaverDao.insertSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                } else {
                    RemoterDao.updateRemoter(mActivity, remoter);
                    SlaverDao.updateSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoter));
                }

                //跳转到遥控器控制界面
                mListener.onPositionChanged(53, 1);
            }return;
        }
        // Only the eight key buttons get here, because every other case returns.
        AppUtils.keyPressFeedback(mActivity);
        // Scene-pick mode needs cmdModel from the arguments. It stores the remote ID, name and key
        // name instead of sending a command.
        if(isGetCmdOption){
                cmdModel.mac=remoter.remoterID;
                cmdModel.name=remoter.name;
                cmdModel.Interval=1000;
                cmdModel.masterID=DevicePrefs.getMasterMacUpper(mActivity);
                cmdModel.titleKey=RemoterModel.getACLKeyNameByTag(mActivity,keyIndex);
                if(isCreateCmd){
                    SceneCmdDao.insert(mActivity, cmdModel);
                }else{
                    SceneCmdDao.update(mActivity, cmdModel);
                }
                mListener.onPositionChanged(22, 1);//回到使用情景界面
            }else{
                // Only remotes with a model code send, because without one there is no format or
                // key list.
                if(!TextUtils.isEmpty(remoter.m_code) )
                    sendCommand(buildCommand());
            }
    }


    @Override
    public void onSucceeded(String requestTag, ErrorTip tip) {
        LoadingDialog.dismissAll();

        LoadingDialog.dismissAll();
        // The reply can arrive after the fragment is detached; mActivity is null then, and the
        // reply is dropped.
        if (mActivity == null) {
            return;
        }
        // tipTitle carries the key-file text; a disabled tip or an empty body is shown to the user
        // instead.
        if (tip.enabled && !AppUtils.isEmpty(tip.tipTitle)) {
            //查询键文件数据
            if ("QueryKeysWithKeyFile".equals(requestTag)) {
                // Written under the same name that loadModel and the save check read, so later
                // loads use the cache.
                if(!FileUtils.writeTextFile(mActivity,"KeyFile_" + remoterType + modelsModel.id+"_" + modelsModel.m_keyfile ,tip.tipTitle)){
                    String msg=mActivity.getResources().getString(R.string.string_write_file_err);
                    AppUtils.showToastText(mActivity, mActivity.getResources().getString(R.string.string_write_file_err));
                }else{
                    // The keys are replaced and a command is sent at once, the same way loadModel
                    // does for a cached file.
                    String[] result_arr=tip.tipTitle.split("\\|");
                    keyList.clear();
                    for ( String keyItem:result_arr) {
                        keyList.add(keyItem);
                    }
                    sendCommand(buildCommand());
                }
            }
        } else {
            tip.showTip(mActivity);
        }
    }
}
