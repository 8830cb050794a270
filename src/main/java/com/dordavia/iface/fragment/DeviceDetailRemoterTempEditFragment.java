/*
 * Edits one temperature task of a remoter, either a task passed in the arguments or a new, enabled
 * one. Temperatures are chosen through a dialog, and commands through a selector fragment pushed
 * on top of this one, with a receiver registered for the command-selection broadcast. Submit runs
 * a chain of checks. It may download the slave list first ("AddSlave"), then sends the task
 * ("FaceTimingTaskCU"). When that succeeds, onSucceeded inserts or updates the local row and goes
 * back.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.RemoterTempDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.RemoterTempModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.SwitchButton;

import java.util.List;

import org.json.JSONObject;

public class DeviceDetailRemoterTempEditFragment extends BaseFragment implements OnClickListener, SuccessListener {
    
    private final String logTag5 = "EditDeviceRemoteTempFragment";
	/**
	 * True only when no task came in the arguments. It picks the title, applies the 8-task cap,
	 * sends 1 instead of 2 as the create/update flag, and makes the reply insert a row instead of
	 * updating one.
	 */
	private boolean isNewTemp = false;
	
	private View rootView;
	private SwitchButton enableSwitch;
	private Button onTempButton;
	private Button offTempButton;
	Button onCmdButton;
	Button offCmdButton;
	private Button submitButton;
	private BroadcastReceiver selectReceiver;
	private com.android.volley.RequestQueue requestQueue;
	private HttpRequestHelper requestTask;
	/**
	 * A new selector is created on each command-button click, before openCmdSelector runs.
	 */
	private Fragment cmdFragment;
	private RemoterModel remoterModel;
	/**
	 * Holds every edit. refreshViews renders it, and submitTempTask and onSucceeded read it.
	 */
	RemoterTempModel tempModel;
	
	 /*Тип команды: 0 - открытие, 1 - закрытие*/
	public final int getOpenCmd = 0;
	public final int getCloseCmd = 1;
	
	/**
	 * Needs cmdFragment to be set first. It adds the selector over main_content with the remoter
	 * and the command type (0 or 1).
	 */
	private void openCmdSelector(int tempType)
	{
		cmdFragment.setArguments(mArguments);
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
		mListener.onPositionChanged(56, 0);

		// The back-stack entry lets Back pop the selector and show this screen again.
		ft.addToBackStack(null);
		Bundle b = new Bundle();
		b.putSerializable("remoterModel", remoterModel);
		/*Тип команды: открытие или закрытие*/
		
		b.putInt("Type", tempType);
		cmdFragment.setArguments(b);
		ft.add(R.id.main_content, cmdFragment);
		ft.commit();

	}
	
	/**
	 * An empty field shows a placeholder. For example, onTemp "26" shows "26℃", an empty onTemp
	 * shows "- -℃", and a command shows its mode string or a fixed label.
	 */
	final void refreshViews()
	{
		enableSwitch.setChecked(tempModel.tempenable);
		onTempButton.setText(AppUtils.isEmpty(tempModel.onTemp)?"- -℃":tempModel.onTemp+"℃");
		offTempButton.setText(AppUtils.isEmpty(tempModel.offTemp)?"- -℃":tempModel.offTemp+"℃");
		onCmdButton.setText(AppUtils.isEmpty(tempModel.onModelstr)?"选择指令":tempModel.onModelstr);
		offCmdButton.setText(AppUtils.isEmpty(tempModel.offModelstr)?"选择指令":tempModel.offModelstr);
	}
	
		@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_device_remoter_temp, container, false);
			rootView.setOnTouchListener(this);		
		return rootView;
	}

	@Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化网络请求队列
	    requestQueue = ((MyApplication)mActivity.getApplication()).getRequestQueue();

        // With no arguments, tempModel stays null and the screen below creates a new task.
        if (mArguments != null)
        {
			remoterModel = (RemoterModel)mArguments.get("remoterModel");
			tempModel = (RemoterTempModel)mArguments.get("tempModel");
        }

        // 绑定界面控件
        enableSwitch = (SwitchButton)mActivity.findViewById(R.id.btnRemoteTempEnable);
        onTempButton = (Button)mActivity.findViewById(R.id.btnremoterOpentemp);
        onCmdButton = (Button)mActivity.findViewById(R.id.btnremoterOpenCmd);
        offTempButton = (Button)mActivity.findViewById(R.id.btnremoterClosetemp);
        offCmdButton = (Button)mActivity.findViewById(R.id.btnremoterCloseCmd);
        submitButton = (Button)mActivity.findViewById(R.id.btnSubmitRemoteTemp);

        onTempButton.setOnClickListener(this);
        onCmdButton.setOnClickListener(this);
        offTempButton.setOnClickListener(this);
        offCmdButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    	// 定时对象为空的话，此时的界面用于新增定时
        if (tempModel == null)
        {
        	tempModel = new RemoterTempModel();
        	isNewTemp = true;
        	// A new task starts with the enable switch on.
        	tempModel.tempenable=true;
        }

        // 初始化标题栏
        TitleBar.fillTitleBarResId(mActivity, rootView, isNewTemp?R.string.string_createTempTask:R.string.string_TempTask, null, 0, null);

        // Must run after the null check above, because refreshViews reads every field of
        // tempModel.
        refreshViews();
        
        // The receiver is built once per fragment instance but registered every time this method
        // runs. onDestroy() unregisters it.
        if (selectReceiver == null)
        {
        	selectReceiver = new TempEditSettingReceiver(this);
          }
        
        // 注册指令选择的广播监听器
        AppUtils.registerReceiver(mActivity, selectReceiver, "ACTION_SelectTheCmd");  
    }
	

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		
        // 取消注册广播监听器
		if (selectReceiver != null)
		{
			mActivity.unregisterReceiver(selectReceiver);
		}
	}

	// 提交任务的网络请求
	private void submitTempTask()
	{
		// The master id is the MAC of the master device stored in the preferences.
		tempModel.masterID = DevicePrefs.getMasterDevice(mActivity).mac;
		
		// A fresh remoterTempID is generated on every submit, including edits. The update in
		// onSucceeded writes it over the old one.
		tempModel.remoterTempID = AppUtils.generateId();
		tempModel.remoterID = remoterModel.remoterID;
		
		// The switch is read only here, so toggling it changes nothing until submit.
		tempModel.tempenable = enableSwitch.isChecked()?true:false;;

        // 1 means create and 2 means update. This is the isNewTask argument of the save request.
        int isNewTask = isNewTemp?1:2;
        String onCmd = tempModel.onCmd;
        String offCmd = tempModel.offCmd;
        

		
		// The enable state is sent as 1 or 0.
		int on_off = tempModel.tempenable?1:0;
		requestTask = new HttpRequestHelper(mActivity, requestQueue, this);
		requestTask.setProgressOptions("正在保存设置...", true);
        // Temperatures go as strings. For a new task, tempModel.ID is whatever the new model
        // holds. The reply returns to onSucceeded under "FaceTimingTaskCU".
        JSONObject jo = RequestBuilder.buildTaskSaveRequest(AppUtils.getAccount(mActivity), tempModel.ID, 2, on_off, 0x7F, tempModel.onTemp+"", tempModel.offTemp+"", tempModel.masterID, remoterModel.remoterID, "", "", onCmd, offCmd, "", isNewTask,tempModel.onModelstr,tempModel.offModelstr);
		requestTask.requestNoTag("FaceTimingTaskCU", jo, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btnremoterOpentemp:
			// The picker opens at 30 when no on temperature is set, otherwise at the parsed value.
			// The off picker below opens at 25.
			MessageDialog.showTemperatureSelector(mActivity, AppUtils.isEmpty(tempModel.onTemp)?30:Integer.parseInt(tempModel.onTemp), new TempEditOnTempPicker(this));
			
			break;
		case R.id.btnremoterOpenCmd:
			// A new selector instance per click means an already-added fragment is never added
			// again.
			cmdFragment = new DeviceDetailACRemoterSeleteCMDFragment();
			openCmdSelector(getOpenCmd);
			break;
		case R.id.btnremoterClosetemp:
			MessageDialog.showTemperatureSelector(mActivity, AppUtils.isEmpty(tempModel.offTemp)?25:Integer.parseInt(tempModel.offTemp), new TempEditOffTempPicker(this));
			break;
		case R.id.btnremoterCloseCmd:
			cmdFragment = new DeviceDetailACRemoterSeleteCMDFragment();
			openCmdSelector(getCloseCmd);
			break;
		case R.id.btnSubmitRemoteTemp:
			
				// When isFastClick reports true, the tap is ignored and nothing is checked or
				// sent.
				if (!AppUtils.isFastClick())
				{
					// 任务数量达到上限时给个提醒
					int taskCount = RemoterTempDao.countTempRemoters(mActivity, remoterModel.remoterID);
					// The cap is 8 tasks per remoter, counted from the local table; edits add none.
					if(isNewTemp && taskCount>=8)
					{
					    // Only creation is blocked. The count comes from the local table and is
					    // not refreshed from the server here.
					    AppUtils.showToast(mActivity, remoterModel.name+mActivity.getResources().getString(R.string.string_taskIsTheMax8));
						return;
					}

					// The checks run in order and the first failure shows its toast and returns.
					// Example: onCmd set, onTemp empty, offTemp "20" passes this check, the
					// temperature check and the command check, then stops at the "select on
					// temperature" check.
					if (AppUtils.isEmpty(tempModel.onCmd) && AppUtils.isEmpty(tempModel.offCmd)
							&&AppUtils.isEmpty(tempModel.onTemp)&&AppUtils.isEmpty(tempModel.offTemp))
					{
					    AppUtils.showToast(mActivity, "请至少执行一条指令！");
						return;
					}

					if (AppUtils.isEmpty(tempModel.onTemp)&&AppUtils.isEmpty(tempModel.offTemp))
					{
					    AppUtils.showToast(mActivity,"请至少选择一种控制温度！");
						return;
					}

					if (AppUtils.isEmpty(tempModel.onCmd) && AppUtils.isEmpty(tempModel.offCmd) )
					{
					    AppUtils.showToast(mActivity,"请至少选择一条执行指令！");
						return;
					}
					
					// Each chosen command needs its own temperature. A temperature with no command
					// is allowed as long as the other pair has a command.
					if (!AppUtils.isEmpty(tempModel.onCmd) && AppUtils.isEmpty(tempModel.onTemp))
					{
					    AppUtils.showToast(mActivity,"请选择开启温度！");
						return;
					}
					
					if (!AppUtils.isEmpty(tempModel.offCmd) && AppUtils.isEmpty(tempModel.offTemp) )
					{
					    AppUtils.showToast(mActivity,"请选择关闭温度！");
						return;
					}
					

					// 下载最新的从机列表
					if (!RemoterDao.needsSync(mActivity, remoterModel.remoterID))
					{
						requestTask = new HttpRequestHelper(mActivity, requestQueue, this);
						// The request carries the local slaves loaded by
						// loadSlaversExcludingTypes.
						JSONObject jo = RequestBuilder.buildSlaveListRequest(mActivity, AppUtils.getAccount(mActivity),SlaverDao.loadSlaversExcludingTypes(mActivity));
						requestTask.requestNoTag("AddSlave", jo, true);
						
					}
					else
					{
						submitTempTask();
					}
				}
				break;
		}
		
	}




	@Override
	public void onSucceeded(String tag, ErrorTip msg) {
		if (msg.enabled)
    	{

    		if ("FaceTimingTaskCU".equals(tag))
    		{
                // 添加临时表数据
    			if (isNewTemp)
                {
		        	// The server's new id comes back in tipTitle. If it does not parse, the row is
		        	// stored with ID 0.
		        	tempModel.ID = 0;
		        	try {
		        		tempModel.ID = Integer.parseInt(msg.tipTitle);
		        	} catch (Exception ex) {}
		        	// An SQLException is caught before setTransactionSuccessful, so endTransaction
		        	// rolls the insert back. The screen still navigates back.
		        	SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
		        	db.beginTransaction();
		        	try {
		        		db.execSQL("insert into remotertemp_table (ID , remoterTempID , remoterID , masterID , remoterName , tempenable , onTemp , offTemp,oncMode  ,offcMode   ,onCmd ,offCmd ,onModelstr  ,offModelstr  ) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
		        				new Object[]{tempModel.ID, tempModel.remoterTempID, tempModel.remoterID, tempModel.masterID,
		        				tempModel.remoterName, tempModel.tempenable ? 1 : 0, tempModel.onTemp, tempModel.offTemp,
		        				tempModel.oncMode, tempModel.offcMode, tempModel.onCmd, tempModel.offCmd,
		        				tempModel.onModelstr, tempModel.offModelstr});
		        		db.setTransactionSuccessful();
		        	} catch (SQLException ex) {
		        	} finally {
		        		db.endTransaction();
		        		db.close();
		        	}
                }
                else
                {
                	// Updates the row matched by ID. A failure is rolled back the same way as the
                	// insert.
                	SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
                	db.beginTransaction();
                	try {
                		db.execSQL("update remotertemp_table set   remoterTempID =?, remoterID =?, masterID  =?, remoterName  =?, tempenable  =?, onTemp  =?, offTemp =?,oncMode  =? ,offcMode  =?  ,onCmd =? ,offCmd  =?,onModelstr  =? ,offModelstr =? where ID = ?  ",
                				new Object[]{tempModel.remoterTempID, tempModel.remoterID, tempModel.masterID,
                				tempModel.remoterName, tempModel.tempenable ? 1 : 0, tempModel.onTemp,
                				tempModel.offTemp, tempModel.oncMode, tempModel.offcMode, tempModel.onCmd,
                				tempModel.offCmd, tempModel.onModelstr, tempModel.offModelstr, tempModel.ID});
                		db.setTransactionSuccessful();
                	} catch (SQLException ex) {
                	} finally {
                		db.endTransaction();
                		db.close();
                	}
                }

                // 返回到上一级
                mActivity.onBackPressed();
    			
    		}
    		else if ("AddSlave".equals(tag))
    		{
    			// 从机列表获取成功后的回调
    			
    			// 保存新的从机列表到数据库
    			SlaverDao.purgeDeletedRecords(mActivity);
    			// Deleted records are purged and marks reset before the parsed list updates slave
    			// ids, then the task is submitted.
    			SlaverDao.resetDataMarks(mActivity);
    			List<SlaverModel> slaveList = SlaverModel.getList(msg.tipTitle);
    			SlaverDao.updateSlaverIds(mActivity, slaveList);

    			// 提交
    			submitTempTask();
    		}
    	}
		
	}
	

}
