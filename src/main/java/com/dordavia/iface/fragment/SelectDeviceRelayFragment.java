/*
 * Shows which device serves as the relay for a socket, or as the infrared transmitter for a
 * remote, and saves the user's choice. onActivityCreated reads the models from the arguments and
 * resolves the stored MAC to a socket through SocketDao. If that succeeds, it fills slaveModel and
 * inflates the "selected" stub; otherwise it inflates the "unselected" stub with its buttons.
 * Tapping select opens SelectDeviceRelayListFragment, whose broadcasts reach the receiver
 * registered here. On save, the selectRelayDevices flag picks saveRelayToSocket or
 * saveRelayToRemote, and both broadcast a list refresh and pop back.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择一个用来中继的设备
 */

public class SelectDeviceRelayFragment extends BaseFragment implements View.OnClickListener {
	private final String tag = "EditDevicePlugAndSwitchFragment";
	private View rootView;
	
	/**
	 * Registered at the end of onActivityCreated; the null check in onDestroy covers the case
	 * where registration never ran.
	 */
	private BroadcastReceiver actionReceiver; 

	private Fragment selectListFragment;
	
	/**
	 * 当前选择的中继设备，未选择时为 null
	 */
	SlaverModel slaveModel;
	
	/**
	 * Whichever of the two ViewStubs was inflated; the click and selection code looks up child
	 * buttons in it.
	 */
	View stubView;
	
	private SocketModel socketModel;
	private RemoterModel remoterModel;
	private CusRemoteModel cusRemoteModel;
	
	/**
	 * True when choosing a relay for a socket (argument "selecRelayDevices"); false when choosing
	 * an infrared transmitter for a remote.
	 */
	boolean selectRelayDevices=false;


	/**
	 * Puts an ImageSpan over each "★" so the star shows as the relay icon; e.g. "A★B★" gets spans
	 * on ranges 1–2 and 3–4. Text without a star is set unchanged.
	 */
	private void applyStarIcons(final TextView tv, CharSequence text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		String starSymbol = "★";
		Pattern p = Pattern.compile(starSymbol);
		Matcher m = p.matcher(text);
		while (m.find()) {
			ssb.setSpan(new ImageSpan(mActivity, R.drawable.icon_oval_relay), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(ssb);
	}
	
	/**
	 * The MAC is the empty string when no device is selected, so saving with nothing chosen clears
	 * the link. remoterModel wins over cusRemoteModel, and with neither set only the refresh
	 * broadcast and back press happen.
	 */
	final void saveRelayToRemote(){
        //保存红外中继
        String ralayMac="";
        if(slaveModel != null)
            ralayMac=slaveModel.mac;
        	//将slaveModel.mac设置给remoterModel
	        if(remoterModel != null){
	            remoterModel.ralayMac=ralayMac;
	            // The slaver row is rebuilt from the remoter after ralayMac is set, so both tables
	            // store the same MAC.
	            SlaverDao.updateSlaver(mActivity, SlaverModel.Remoter2Slave(mActivity, remoterModel));
	            RemoterDao.updateRemoter(mActivity, remoterModel);
	        }else if(cusRemoteModel != null){
	        	cusRemoteModel.SlaveMiddleCode=ralayMac;
	            Context context = mActivity;
	            String slaveCode = cusRemoteModel.SlaveCode;
	            // The custom-remote row is keyed by SlaveCode, so without one there is nothing to
	            // update; DataMark is written as 2 alongside the MAC.
	            if (context != null && !AppUtils.isEmpty(slaveCode)) {
	        		//直接保存
	                DatabaseHelper databaseHelper = new DatabaseHelper(context);
	                SQLiteDatabase db = databaseHelper.getWritableDatabase();// 获取数据库对象  
	                // The update commits only if setTransactionSuccessful is reached; on
	                // SQLException endTransaction rolls back, and the database closes afterwards
	                // either way.
	                db.beginTransaction();
	                try {
	        			db.execSQL("update cusRemote_table set SlaveMiddleCode =?,DataMark = ? where SlaveCode =?",
	        					new Object[] { ralayMac, 2,slaveCode });
	        			db.setTransactionSuccessful();
	        		} catch (SQLException e) {
	        		} finally {
	        			db.endTransaction();//处理完成  
	        			db.close();
	        		}
	            }
	        }
	        //刷新列表
	        mActivity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
	        mActivity.onBackPressed();
	}

	/**
	 * Requires socketModel to be non-null, since it is dereferenced unconditionally; an empty
	 * ralayMac clears the relay.
	 */
	final void saveRelayToSocket(){
        //保存中继
        if(slaveModel == null){
            socketModel.ralayMac="";
        }else{
            socketModel.ralayMac=slaveModel.mac;
        }
        new StringBuilder("存储中继").append(socketModel.toString());
        //将slaveModel.mac设置给socketModel
        SocketDao.updateSocket(mActivity, socketModel);
        // The slaver record is rebuilt from the socket after its MAC changes, keeping both tables
        // in step.
        SlaverDao.updateSlaver(mActivity, SlaverModel.Socket2Slave(mActivity, socketModel));
        //刷新列表
        mActivity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
        mActivity.onBackPressed();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_select_relay, container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Reset before reading the arguments, so missing arguments fall back to
		// infrared-transmitter mode.
		selectRelayDevices=false;
		if (mArguments != null) {
			selectRelayDevices=mArguments.getBoolean("selecRelayDevices", false);
			
			socketModel=(SocketModel) mArguments.get("switchModel");
			remoterModel=(RemoterModel) mArguments.get("remoterModel");
			cusRemoteModel=(CusRemoteModel) mArguments.get("cusRemoteModel");
		}
		
		String title="";
		if(selectRelayDevices){ //接收中继
			// If a MAC is stored but no socket matches it, slaveModel stays null and the title
			// stays empty.
			if(socketModel!=null && !AppUtils.isEmpty(socketModel.ralayMac)){
			SocketModel findSocketByMac = SocketDao.findByMac(mActivity, socketModel.ralayMac);
				if(findSocketByMac!=null){
					slaveModel = SlaverModel.Socket2Slave(mActivity, findSocketByMac);
					title="已选择的中继";
				}
			
			}else{
				title="请选择中继设备";
			}
		}else{ //红外发射
			// A custom remote's SlaveMiddleCode is checked before a remoter's ralayMac, so only
			// one stored MAC is ever resolved, and always against sockets.
			if(cusRemoteModel!=null && !AppUtils.isEmpty(cusRemoteModel.SlaveMiddleCode)){
			SocketModel findSocketByMac = SocketDao.findByMac(mActivity, cusRemoteModel.SlaveMiddleCode);
				if(findSocketByMac!=null){
					slaveModel = SlaverModel.Socket2Slave(mActivity, findSocketByMac);
					title="当前红外发射端";
				}
			}else if(remoterModel!=null && !AppUtils.isEmpty(remoterModel.ralayMac)){
			SocketModel findSocketByMac = SocketDao.findByMac(mActivity, remoterModel.ralayMac);
				if(findSocketByMac!=null){
					slaveModel = SlaverModel.Socket2Slave(mActivity, findSocketByMac);
					title="当前红外发射端";
				}
			}else{
				title="请选择红外发射端";
			}
		}
		
		TitleBar.fillTitleBarTextSub(mActivity, rootView, title, R.drawable.icon_titlebar_back, null, null, 0, null);
		// The layout depends on slaveModel: null shows the choose/save buttons and two hint texts,
		// otherwise a card with the device's name, type and icon plus one hint.
		if (slaveModel == null) {// 未选择
			ViewStub vs = (ViewStub) mActivity.findViewById(R.id.relay_be_selected);
			stubView = vs.inflate();
			stubView.findViewById(R.id.btniFace).setOnClickListener(this);
			stubView.findViewById(R.id.btnSelect).setOnClickListener(this);
			stubView.findViewById(R.id.buttonSave).setOnClickListener(this);
			// The btniFace option exists only in infrared mode.
			if(selectRelayDevices){
				stubView.findViewById(R.id.btniFace).setVisibility(View.GONE);
			}else{
				stubView.findViewById(R.id.btniFace).setVisibility(View.VISIBLE);
			}
			TextView textTip1 = ((TextView) stubView.findViewById(R.id.textTip1));
			TextView textTip2 = ((TextView) stubView.findViewById(R.id.textTip2));
			applyStarIcons(textTip1, mActivity.getResources().getString(R.string.string_relatip1));
			applyStarIcons(textTip2, mActivity.getResources().getString(R.string.string_relatip2));
		} else {// 已选择，
			ViewStub vs = (ViewStub) mActivity.findViewById(R.id.item_selected);
			stubView = vs.inflate();
			((TextView) stubView.findViewById(R.id.slave_name)).setText(slaveModel.name);
			((TextView) stubView.findViewById(R.id.slave_type)).setText(slaveModel.getTypeStr());
			((ImageView) stubView.findViewById(R.id.slave_icon)).setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ImageView) stubView.findViewById(R.id.slave_icon)).setImageDrawable(mActivity.getResources().getDrawable(slaveModel.getIcon()));
			stubView.setClickable(true);
			stubView.setOnLongClickListener(new DeviceRelayLongClickListener(this));
			TextView textTip3 = ((TextView) stubView.findViewById(R.id.textTip3));
			applyStarIcons(textTip3, mActivity.getResources().getString(R.string.string_relatip3));
		}

		// Registered here and unregistered in onDestroy(). Both actions come from
		// SelectDeviceRelayListFragment.
		actionReceiver = new RelaySelectReceiver(this);
		// Both actions are filtered, so one receiver serves either mode.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SelecRelayModel");
		filter.addAction("ACTION_SelecInfraredSend");
		mActivity.registerReceiver(actionReceiver, filter);
		
		// In infrared mode with no stored transmitter on either remote, slaveModel is null, so
		// stubView is the unselected stub; btniFace is preselected and the select button is
		// relabelled.
		if(!selectRelayDevices ){
			if((remoterModel == null || AppUtils.isEmpty(remoterModel.ralayMac)) && (cusRemoteModel == null || AppUtils.isEmpty(cusRemoteModel.SlaveMiddleCode))){
				stubView.findViewById(R.id.btniFace).setSelected(true);
				((Button)stubView.findViewById(R.id.btnSelect)).setText("选择红外发射端");
				stubView.findViewById(R.id.btnSelect).setPressed(false);
			}
		}
	}

	@Override
	public final void onDestroy() {
		if (actionReceiver != null && mActivity != null) {
			mActivity.unregisterReceiver(actionReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Save goes to the socket in relay mode and to the remote otherwise, using whatever
		// slaveModel holds at that moment.
		case R.id.buttonSave:
			if(selectRelayDevices){
				saveRelayToSocket();
			}else{
				saveRelayToRemote();
			}
			break;
		case R.id.btnSelect:
			// A new list fragment is created on each tap and added on top with a back stack entry,
			// so pressing back returns to this screen.
			selectListFragment = new SelectDeviceRelayListFragment();
			selectListFragment.setArguments(mArguments);
			FragmentTransaction ft = manager.beginTransaction();
			ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
			ft.add(R.id.main_content, selectListFragment);
			// 每次重新生成bundle
			Bundle bundle = new Bundle();
			// The list fragment reads only these two keys, the socket to exclude and the mode
			// flag.
			bundle.putSerializable("switchModel",socketModel);
			bundle.putBoolean("selecRelayDevices",selectRelayDevices);
			selectListFragment.setArguments(bundle);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.btniFace:
			// Clearing slaveModel makes a later save store an empty MAC; the stub already on
			// screen is not swapped.
			slaveModel = null;
			stubView.findViewById(R.id.btniFace).setSelected(true);
			((Button)stubView.findViewById(R.id.btnSelect)).setText("选择红外发射端");
			stubView.findViewById(R.id.btnSelect).setPressed(false);
			break;
		}
	}

}
