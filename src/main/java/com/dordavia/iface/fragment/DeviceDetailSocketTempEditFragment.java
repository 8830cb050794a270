/*
 * Creates or edits one temperature-controlled task for a socket. A missing "tempModel" argument
 * means a new task that starts enabled. The temperature dialogs, the enable switch and the
 * button-tag choice all write into the shared tempModel and selectedTag. Save checks login and the
 * task limit, broadcasts "IsCheck", builds the remote data and posts a "FaceTimingTaskCU" request
 * through HttpRequestHelper. When the server reply succeeds, onSucceeded inserts or updates the
 * row in sockettemp_table and goes back.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.SocketTempDao;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.iface.model.SocketTempModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.SwitchButton;

import org.json.JSONObject;

public class DeviceDetailSocketTempEditFragment extends BaseFragment implements View.OnClickListener,
																							CompoundButton.OnCheckedChangeListener,
																							SuccessListener
{
	/**
	 * Shared by the switch listener, the temperature pick callbacks, save and onSucceeded. It
	 * comes from the arguments when editing and is created fresh when new.
	 */
	SocketTempModel tempModel;
	private SocketModel socket;
	private MasterModel master;
	
	private SwitchButton enableSwitch;
	
	private Button openTempButton;
	private Button closeTempButton;
	private Button saveButton;
	/**
	 * Chooses the title, whether the eight-task limit applies, the operation code (1 create, 2
	 * edit) and whether onSucceeded inserts or updates.
	 */
	private boolean isNew;
	private final String TAG = DeviceDetailSocketTempEditFragment.class.getSimpleName();
    
	private com.android.volley.RequestQueue requestQueue;
	private HttpRequestHelper loadingRequest;
	private ImageButton tag1Button;
	private ImageButton tag2Button;
	private ImageButton tag3Button;
	/**
	 * The view tag of this button ("1", "2" or "3", from the layout) chooses the relay index on
	 * save and the stored tag on success.
	 */
	private ImageView selectedTag = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicedetail_temp_edit, container, false);
		view.setOnTouchListener(this);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		socket  = (SocketModel) mArguments.getSerializable("switchModel");

		// With no socket argument nothing is set up and no listeners are attached.
		if(socket!=null)
		{
			MyApplication application = (MyApplication) mActivity.getApplication();
			requestQueue = application.getRequestQueue();
			
			tempModel = (SocketTempModel) mArguments.getSerializable("tempModel");
			
			master = DevicePrefs.getMasterDevice(mActivity);

			isNew = (tempModel == null);


			View view = mActivity.findViewById(R.id.devicedetail_temptask);

			TitleBar.fillTitleBarResId(mActivity, view, isNew ? R.string.string_createSmartTask : 
													R.string.string_editSmartTask, null,
											0, null);

			if (isNew) 
			{
				tempModel = new SocketTempModel();
				tempModel.setIsEnable(true);
			}
			enableSwitch = (SwitchButton) mActivity.findViewById(R.id.btnEnable);
			openTempButton = (Button) mActivity.findViewById(R.id.tempareture_open);
			closeTempButton = (Button) mActivity.findViewById(R.id.tempareture_close);
			saveButton = (Button) mActivity.findViewById(R.id.save_temp);
			
			openTempButton.setOnClickListener(this);
			closeTempButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			enableSwitch.setOnCheckedChangeListener(this);
			
			updateTempControls();
			
			mActivity.findViewById(R.id.temp_switch_tagWarp).setVisibility(View.VISIBLE);
			// A socket tag of 3 replaces temp_innerLayout's children with a three-button layout,
			// and 2 uses a two-button layout. Any other value hides the tag section and leaves the
			// tag buttons null.
			if(socket.tag == 3)
			{
			 RelativeLayout tagLayout = (RelativeLayout) mActivity.findViewById(R.id.temp_innerLayout);
				
				tagLayout.removeAllViews();
		        LayoutInflater inflater = LayoutInflater.from(mActivity);  
		        View tag3 = inflater.inflate(R.layout.switchlayout_tag3, null);
		        tagLayout.addView(tag3);
		        tag1Button = (ImageButton) tag3.findViewById(R.id.switchTag1);
		        tag2Button = (ImageButton) tag3.findViewById(R.id.switchTag2);
		        tag3Button = (ImageButton) tag3.findViewById(R.id.switchTag3);
		        
		        tag1Button.setOnClickListener(this);
		        tag2Button.setOnClickListener(this);
		        tag3Button.setOnClickListener(this);
				tag1Button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.checkbox_switch_fortask));
				tag2Button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.checkbox_switch_fortask));
				tag3Button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.checkbox_switch_fortask));
				
				
			}else if(socket.tag == 2)
			{
				RelativeLayout tagLayout = (RelativeLayout) mActivity.findViewById(R.id.temp_innerLayout);
				
				tagLayout.removeAllViews();
		        LayoutInflater inflater = LayoutInflater.from(mActivity);  
		        View tag3 = inflater.inflate(R.layout.switchlayout_tag2, null);
		        tagLayout.addView(tag3);
		        tag1Button = (ImageButton) tag3.findViewById(R.id.switchTag1);
		        tag2Button = (ImageButton) tag3.findViewById(R.id.switchTag2);
		        
		        tag1Button.setOnClickListener(this);
		        tag2Button.setOnClickListener(this);
				tag1Button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.checkbox_switch_fortask));
				tag2Button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.checkbox_switch_fortask));
				
			}else
			{
				mActivity.findViewById(R.id.temp_switch_tagWarp).setVisibility(View.GONE);;
			}
				
			 // Preselects from the task's tag, and any value other than 2 or 3 (a new task
			 // included) selects button 1. If the matching button was not inflated, for example
			 // tag 3 on a two-button socket, selectedTag is null and save asks the user to choose
			 // again.
			 if(tempModel.tag == 3 )
			 {
				 selectedTag = tag3Button;
				 updateTagSelection(false, false, true);
			 }else if(tempModel.tag == 2)
			 {
				 selectedTag = tag2Button;
				 updateTagSelection(false, true, false);
			 }else
			 {
				 selectedTag = tag1Button;
				 updateTagSelection(true, false, false);
			 }
		}
	}
	
	final void updateTempControls()
	{
		// An empty temperature shows the "- -℃" placeholder instead of a number.
		openTempButton.setText(AppUtils.isEmpty(tempModel.onTemp) ? "- -℃" : tempModel.onTemp + "℃");
		closeTempButton.setText(AppUtils.isEmpty(tempModel.offTemp) ? "- -℃" : tempModel.offTemp + "℃");
		enableSwitch.setChecked(tempModel.isEnable());
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		tempModel.setIsEnable(isChecked);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.tempareture_open :
				// The dialog starts at 30 when no on-temperature is set; otherwise it starts at
				// the current value parsed as an integer.
				MessageDialog.showTemperatureSelector(mActivity,
														AppUtils.isEmpty(tempModel.onTemp) ? 30 : Integer.parseInt(tempModel.onTemp),
														new TempOnPickCallback(this));
				
				break;
			case R.id.tempareture_close :
				// The off-temperature dialog starts at 25 when unset.
				MessageDialog.showTemperatureSelector(mActivity,
				        								AppUtils.isEmpty(tempModel.offTemp) ? 25 : Integer.parseInt(tempModel.offTemp),
				        								new TempOffPickCallback(this));
				
				break;
			case R.id.save_temp :
				// When the user is not logged in, a toast is shown and nothing is sent or saved.
				if(!AppUtils.isLoggedIn(mActivity))
				{
					AppUtils.showToast(mActivity, "请先登录才能修改温度控制任务！");
					break;
				}
				{
					// At most 8 tasks per socket, temperature and timer together. The limit applies
					// only when creating a task; edits add none.
					if(isNew && SocketTempDao.countByMac(mActivity, socket.mac) + SocketTimerDao.countByMac(mActivity, socket.mac) >= 8)
					{
						  AppUtils.showToast(mActivity,socket.name + mActivity.getResources().getString(R.string.string_taskIsTheMax8));
						 
						 break;
					}
				}

				IntentFilter filter = new IntentFilter();
				filter.addAction("IsCheck");
				// Sent at this point, before the tag check below and before the server answers. It
				// carries the switch state and flag 1, and DeviceDetailSocketFragment's receiver
				// listens for it.
				Intent intent = new Intent("IsCheck");
				intent.putExtra("isCheck",enableSwitch.isChecked());
				intent.putExtra("flag", 1);
				mActivity.sendBroadcast(intent);
				
				tempModel.mac = socket.mac;
				// A new tempId is generated on every save, edits included.
				tempModel.tempId = AppUtils.generateTaskId();
				tempModel.setIsEnable(enableSwitch.isChecked());
				
				boolean isEnable = enableSwitch.isChecked();
				
				int operation = isNew ? 1 : 2;
				
				String remoteDeviceMac = "000000000000";
				
				// Socket tags 0 and 1 always use relay index 00. Multi-button sockets map the
				// selected button "1", "2" or "3" to the second byte 00, 01 or 02. For relay MAC
				// "AABBCCDDEEFF" and button 2 this gives "0101AABBCCDDEEFF". Without a relay the
				// filler string carries the index instead, for example "000100000000". A tag
				// outside 1–3 keeps the default set above.
				if (socket.tag == 1 || socket.tag == 0) {
					remoteDeviceMac = !AppUtils.isEmpty(socket.ralayMac) ? ("01" + "00" + socket.ralayMac) : "000000000000";
				}else
				{
					 if(selectedTag == null)
					 {
						 AppUtils.showToast(mActivity, "请重新选择需要控制第几目按钮");
						 break;
					 }
					 if("1".equals(selectedTag.getTag()))
					 {
						 remoteDeviceMac = !AppUtils.isEmpty(socket.ralayMac) ? ("01" + "00" + socket.ralayMac) : "000000000000";
					 }else if("2".equals(selectedTag.getTag()))
					 {
						 remoteDeviceMac = !AppUtils.isEmpty(socket.ralayMac) ? ("01" + "01" + socket.ralayMac) : "000100000000";
					 }else if("3".equals(selectedTag.getTag()))
					 {
						 remoteDeviceMac = !AppUtils.isEmpty(socket.ralayMac) ? ("01" + "02" + socket.ralayMac) : "000200000000";
					 }
				}
				// The remote data is master MAC + socket MAC + the twelve-or-sixteen-character
				// device part above.
				String remoteTaskData = master.mac + socket.mac + remoteDeviceMac;
				
				MasterModel masterModel  = DevicePrefs.getMasterDevice(mActivity);
				
				loadingRequest = new HttpRequestHelper(mActivity,requestQueue,this);
				loadingRequest.setProgressOptions("正在保存设置...", true);
				
				// The master is read again from prefs for this request. The temperatures go as
				// strings, the enable state as 1 or 0, and the create/edit operation code as the
				// third-last argument.
				JSONObject jsonObject = RequestBuilder.buildTaskSaveRequest(AppUtils.getUserToken(mActivity),
															  tempModel.ID,
															  2,
															  isEnable ? 1 : 0,
															  0x7F,
															  tempModel.onTemp + "",
															  tempModel.offTemp + "",
															  masterModel.mac,
															  socket.mac,
															  "",
															  "",
															  "A1",
															  "A0",
															  remoteTaskData,
															  operation,"","");
				// The result comes back in onSucceeded under this same action name.
				loadingRequest.requestNoTag("FaceTimingTaskCU", jsonObject, true);
				break;
			case R.id.switchTag1 :
				selectedTag = tag1Button;
				updateTagSelection(true, false, false);
				break;
			case R.id.switchTag2 :
				selectedTag = tag2Button;
				updateTagSelection(false, true, false);
				break;
			case R.id.switchTag3 :
				selectedTag = tag3Button;
				updateTagSelection(false, false, true);
				break;
		}
	}
	

	
    /**
     * Each button is null-checked because only the buttons of the inflated layout exist.
     */
    private void updateTagSelection(boolean tag1Selected,boolean tag2Selected,boolean tag3Selected)
    {
		if(tag1Button!=null)
		{
			tag1Button.setSelected(tag1Selected);   
		}
		if(tag2Button!=null)
		{
			tag2Button.setSelected(tag2Selected);   
		}
		if(tag3Button!=null)
		{
			tag3Button.setSelected(tag3Selected);

		}
    }
	@Override
	public void onSucceeded(String actionName,ErrorTip errorTip) {
		// Only a successful reply for "FaceTimingTaskCU" is handled; any other reply leaves the
		// screen open.
		if(errorTip.enabled)
		{
			if("FaceTimingTaskCU".equals(actionName)){
			
				// The stored tag defaults to 1 and is replaced by the selected button's tag. A
				// null selectedTag or a non-numeric tag leaves it at 1.
				tempModel.tag = 1;
				try{
					tempModel.tag = Integer.parseInt(selectedTag.getTag().toString());
				}catch(Exception e)
				{
					
				}
				if (isNew) 
				{
					tempModel.ID = 0;
					try {
						// A new task's ID is the server's tipTitle parsed as an integer, and it
						// stays 0 if that fails.
						tempModel.ID = Integer.parseInt(errorTip.tipTitle);
					} catch (Exception ex) { }
					
					SQLiteDatabase writableDatabase = new DatabaseHelper(mActivity).getWritableDatabase();
					writableDatabase.beginTransaction();
					try {
						// On SQLException the transaction is never marked successful, so
						// endTransaction rolls it back. The database is closed in finally either
						// way.
						writableDatabase.execSQL("insert into sockettemp_table (ID  , tempId  , mac  ,tag, isEnable  , onTemp  , offTemp  , dataMark   ) values(?,?,?,?,?,?,?,?)",
								new Object[]{Integer.valueOf(tempModel.ID), Integer.valueOf(tempModel.tempId), tempModel.mac,
								Integer.valueOf(tempModel.tag), Boolean.valueOf(tempModel.isEnable()), tempModel.onTemp, tempModel.offTemp,
								Integer.valueOf(tempModel.dataMark)});
						writableDatabase.setTransactionSuccessful();
					} catch (SQLException e) {
					} finally {
						writableDatabase.endTransaction();
						writableDatabase.close();
					}
				}
				else 
				{
					SQLiteDatabase writableDatabase = new DatabaseHelper(mActivity).getWritableDatabase();
					writableDatabase.beginTransaction();
					try {
						// The row is matched by server ID and dataMark is set to 2. The new tempId
						// generated on save is not written here.
						writableDatabase.execSQL("update sockettemp_table set  tag = ?,  isEnable  =?, onTemp = ?, offTemp =? , dataMark =? where  ID = ?",
								new Object[]{Integer.valueOf(tempModel.tag), Boolean.valueOf(tempModel.isEnable()), tempModel.onTemp, tempModel.offTemp,
								Integer.valueOf(2), Integer.valueOf(tempModel.ID)});
						writableDatabase.setTransactionSuccessful();
					} catch (SQLException e) {
					} finally {
						writableDatabase.endTransaction();
						writableDatabase.close();
					}
				}
				
				// Returns to the previous page whether or not the local write succeeded.
				mActivity.onBackPressed();
			}
		}
	}
}
