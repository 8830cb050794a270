/*
 * Shows the detail screen for one device or scene. onCreate reads a SlaverModel or SceneModel from
 * the intent. It picks a single fragment by scene presence, then by baseType, and for baseType 4
 * by type. It loads that fragment's model from the matching DAO and adds the fragment to
 * main_content. The integer currentPage records which screen is showing: fragments set it through
 * onPositionChanged (PositionListener), and onBackPressed reads it to step back one page, refresh
 * the fragment now on top and pick the exit animation.
 */
package com.dordavia.iface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.PositionListener;
import com.dordavia.common.TitleBar;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.DeviceDetailACLRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailACRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailCusACRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailCusIPTVRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailCusSTBRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailCusTVRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailDVDRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailDoorLockFragment;
import com.dordavia.iface.fragment.DeviceDetailDoorLockdetailFragment;
import com.dordavia.iface.fragment.DeviceDetailFANRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailGateFragment;
import com.dordavia.iface.fragment.DeviceDetailIPTVRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailMIRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailRemoterTempViewFragment;
import com.dordavia.iface.fragment.DeviceDetailSTBRemoterFragment;
import com.dordavia.iface.fragment.DeviceDetailSocketFragment;
import com.dordavia.iface.fragment.DeviceDetailSocketTempViewFragment;
import com.dordavia.iface.fragment.DeviceDetailSocketTimeViewFragment;
import com.dordavia.iface.fragment.DeviceDetailSwitchwithTagFragment;
import com.dordavia.iface.fragment.DeviceDetailTVRemoterFragment;
import com.dordavia.iface.fragment.EditDeviceGateFragment;
import com.dordavia.iface.fragment.EditDeviceSceneFragment;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

/**
 * Only the fragment field chosen in onCreate is ever assigned here, so the refresh code below
 * guards most uses with a null check.
 */
public class DeviceDetailActivity extends BaseFragmentActivity implements PositionListener {
	private final String tag = "DeviceDetailActivity";
	private DeviceDetailSocketFragment socketFragment;
	private DeviceDetailDoorLockFragment doorLockFragment;
	private DeviceDetailSwitchwithTagFragment switchTagFragment;

	private DeviceDetailGateFragment gateFragment;
	private DeviceDetailACRemoterFragment acRemoterFragment;
	private DeviceDetailTVRemoterFragment tvRemoterFragment;
	private DeviceDetailSTBRemoterFragment stbRemoterFragment;
	private DeviceDetailFANRemoterFragment fanRemoterFragment;
	private DeviceDetailDVDRemoterFragment dvdRemoterFragment;
	private DeviceDetailACLRemoterFragment aclRemoterFragment;
	private DeviceDetailIPTVRemoterFragment iptvRemoterFragment;
	private DeviceDetailMIRemoterFragment miRemoterFragment;


	private EditDeviceSceneFragment sceneFragment;

	private DeviceDetailCusACRemoterFragment cusAcRemoterFragment;
	private DeviceDetailCusTVRemoterFragment cusTvRemoterFragment;
	private DeviceDetailCusSTBRemoterFragment cusStbRemoterFragment;
	private DeviceDetailCusIPTVRemoterFragment cusIptvRemoterFragment;
	private SocketModel socketModel;
	private RemoterModel remoterModel;
	private SceneModel sceneModel;
	private CusRemoteModel cusRemoteModel;
	private SlaverModel slaverModel;
	private FragmentManager fragmentManager;
	/**
	 * A single Bundle created in onCreate and handed to whichever fragment that call creates.
	 */
	private Bundle arguments;
	/**
	 * Page code set by onCreate (57 scene, 47 gate, 52 any remoter, 41 socket, 59 switch with tag,
	 * 58 door lock) and changed afterwards by onPositionChanged and onBackPressed.
	 */
	private int currentPage;

	@Override
	public final void onPositionChanged(int position, int flag) {
		// Stored before any branch, so a later back press sees the new page even when no branch
		// below matches.
		currentPage = position;
		// This is a separate if and not part of the else-if chain that follows; after it runs, the
		// chain is still evaluated but none of its values is 48.
		if(currentPage == 48 && flag == 1){
			// Calling super skips this class's onBackPressed, so no popup check runs and
			// currentPage is not stepped back.
			super.onBackPressed();
			if (gateFragment != null) {
				gateFragment.refreshGateViews();
			}
		}
		if (currentPage == 47 && flag == 1) {
			super.onBackPressed();
			if (gateFragment != null) {
				gateFragment.refreshGateViews();
			}
		} else if (currentPage == 45 && flag == 1) {
			super.onBackPressed();
			if (socketFragment != null) {
				socketFragment.refreshTaskStatus();
			}
			if(switchTagFragment != null){
				switchTagFragment.updateTitleBar();
				switchTagFragment.refreshTipTexts();
			}
			if(doorLockFragment != null){
				// Refills the lock page's title bar with the lock name, a back icon and a more
				// icon.
				TitleBar.fillTitleBarText(doorLockFragment.mActivity, doorLockFragment.rootView, doorLockFragment.switchModel.name, R.drawable.icon_titlebar_back, null, R.drawable.icon_titlebar_more, null);
				if (doorLockFragment.contentFragment != null) {
					try {
						DeviceDetailDoorLockdetailFragment detailFragment = (DeviceDetailDoorLockdetailFragment) doorLockFragment.contentFragment;
						TitleBar.fillTitleBarText(detailFragment.mActivity, detailFragment.rootView, detailFragment.deviceModel.name, R.drawable.icon_titlebar_back, null, R.drawable.icon_titlebar_more, null);
					} catch (Exception e) {
						// the child page is not always a lock detail page
					}
				}
			}
		} else if (currentPage == 49 || currentPage == 57) {
			// Pages 49 and 57 act only when flag is 1; any other flag leaves nothing but the
			// stored page.
			if (flag == 1) {
				// Tells listeners of the device-list update action to reload, then leaves with a
				// left-to-right slide.
				sendBroadcast(new Intent(
						"com.caidan.ACTION_UPDATE_DEVICELIST"));
				super.onBackPressed();
				this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}

		} else if (currentPage == 22 && flag == 1) {
			// The command list is refreshed before the pop, unlike the other branches, which pop
			// first.
			if (sceneFragment != null) {
				sceneFragment.refreshCmdList();
			}
			super.onBackPressed();
		} else if (currentPage == 53 && flag == 1) {
			// Pops first, then re-titles each custom remoter fragment that exists; onCreate
			// creates at most one of them, so only one title bar is filled.
			super.onBackPressed();
			sendBroadcast(new Intent(
					"com.caidan.ACTION_UPDATE_DEVICELIST"));
			if (cusAcRemoterFragment != null) {
				if (cusAcRemoterFragment.remoteModel != null) {
					TitleBar.fillTitleBarText(cusAcRemoterFragment.mActivity, cusAcRemoterFragment.rootView, cusAcRemoterFragment.remoteModel.DeviceName, R.drawable.icon_titlebar_back, null, R.drawable.icon_titlebar_more, null);
				}
			}
			if (cusTvRemoterFragment != null) {
				if (cusTvRemoterFragment.remoteModel != null) {
					TitleBar.fillTitleBarText(cusTvRemoterFragment.mActivity, cusTvRemoterFragment.rootView, cusTvRemoterFragment.remoteModel.DeviceName, R.drawable.icon_titlebar_back, null, R.drawable.icon_titlebar_more, null);
				}
			}
			if (cusStbRemoterFragment != null) {
				if (cusStbRemoterFragment.remoteModel != null) {
					// The STB fragment exposes its title area as contentView, not rootView like
					// the other three.
					TitleBar.fillTitleBarText(cusStbRemoterFragment.mActivity, cusStbRemoterFragment.contentView, cusStbRemoterFragment.remoteModel.DeviceName, R.drawable.icon_titlebar_back, null, R.drawable.icon_titlebar_more, null);
				}
			}
			if (cusIptvRemoterFragment != null) {
				if (cusIptvRemoterFragment.remoteModel != null) {
					TitleBar.fillTitleBarText(cusIptvRemoterFragment.mActivity, cusIptvRemoterFragment.rootView, cusIptvRemoterFragment.remoteModel.DeviceName, R.drawable.icon_titlebar_back, null, R.drawable.icon_titlebar_more, null);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// If a popup menu was open, hiding it uses up this back press: nothing is popped and
		// currentPage is kept.
		if (PopupMenus.hidePopupMenu(this, true)) {
			return;
		}
		// The pop happens before the page checks, so findFragmentById below returns the fragment
		// that is now on top, not the one just left.
		super.onBackPressed();
		if (currentPage == 57) {
			if (sceneFragment != null) {
				// Returns early when the scene fragment closes a popup or rejects the name,
				// skipping the animation and refresh steps below.
				if(sceneFragment.dismissPopupIfShowing() || !sceneFragment.validateName()){
					return;
				}
			}
		}

		// These are the starting pages that onCreate can set, and they only get the slide-out
		// animation.
		if (currentPage == 41 || currentPage == 52
				|| currentPage == 47 || currentPage == 59) {

			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else if (currentPage == 44) {
			// Back from 44 lands on 42. The fragment on top is cast to the time view, so another
			// fragment type there would throw ClassCastException.
			currentPage = 42;
			DeviceDetailSocketTimeViewFragment temp = (DeviceDetailSocketTimeViewFragment) fragmentManager
					.findFragmentById(R.id.main_content);
			if (temp != null) {
				temp.refreshList();
			}
			if (socketFragment != null) {
				socketFragment.refreshTaskStatus();
			}
		}
		else if (currentPage == 46) {
			// Back from 46 lands on 43, whose top fragment must be the temperature view for the
			// cast to hold.
			currentPage = 43;
			DeviceDetailSocketTempViewFragment temp = (DeviceDetailSocketTempViewFragment) fragmentManager
					.findFragmentById(R.id.main_content);
			if (temp != null) {
				temp.refreshList();
			}
			if (socketFragment != null) {
				socketFragment.refreshTaskStatus();
			}
		}  else if (currentPage == 43) {
			// Pages 43 and 42 both return to the socket start page 41 and refresh its task status
			// and tip texts.
			currentPage = 41;
			if (socketFragment != null) {
				socketFragment.refreshTaskStatus();
			}
			if(switchTagFragment != null){
				switchTagFragment.refreshTipTexts();
			}
		}else if (currentPage == 42) {
			currentPage = 41;
			if (socketFragment != null) {
				socketFragment.refreshTaskStatus();
			}
			if(switchTagFragment != null){
				switchTagFragment.refreshTipTexts();
			}
		}
		else if (currentPage == 49) {
			// Back from 49 returns to the gate page 47.
			currentPage = 47;
			// The views are refreshed first, and the layout is rebuilt after a 300 ms pause.
			if (gateFragment != null) {
				gateFragment.refreshGateViews();
				try {
					Thread.sleep(300L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				gateFragment.setupSharePopup();
			}
		} else if (currentPage == 51) {
			// 51 steps to 50 and 50 to 49, one step per press. For example, three presses from 51
			// give 50, then 49, then 47.
			currentPage = 50;
		} else if (currentPage == 50) {
			currentPage = 49;
		} else if (currentPage == 45) {
			// Page 45 only broadcasts the device-list update; currentPage is left unchanged.
			AppUtils.sendBroadcast(this, "com.caidan.ACTION_UPDATE_DEVICELIST");

		} else if (currentPage == 55) {
			// Back from 55 lands on 54 and reloads the list in the remoter temperature view now on
			// top.
			currentPage = 54;
			DeviceDetailRemoterTempViewFragment temp = (DeviceDetailRemoterTempViewFragment) fragmentManager
					.findFragmentById(R.id.main_content);
			if (temp != null) {
				temp.refreshList();
			}
		} else if (currentPage == 56) {
			currentPage = 55;

		}

		else if (currentPage == 46) {
			currentPage = 47;
			DeviceDetailGateFragment tem = (DeviceDetailGateFragment) fragmentManager
					.findFragmentById(R.id.main_content);
			if (tem != null) {
				tem.refreshGateViews();
			}
			if (gateFragment != null) {
				gateFragment.refreshGateViews();
			}

		} else if (currentPage == 58) {
			// Re-reads the "belCheck" preference when back on the lock page. With deviceType not
			// 200 and the flag true, it starts a BLE scan and shows the BLE labels. Otherwise it
			// tears BLE down, starts the search worker and hides the labels.
			doorLockFragment.bleFlag = AppUtils.getBoolean(doorLockFragment.mActivity, "belCheck");
			if(doorLockFragment.deviceType != 200 && doorLockFragment.bleFlag){
				if(doorLockFragment.deviceType == 201 || doorLockFragment.bleFlag){
					doorLockFragment.bleFlag = true;
					doorLockFragment.startBleScan();
					doorLockFragment.initConnectionMonitor();
					doorLockFragment.bleModelText.setVisibility(View.VISIBLE);
					doorLockFragment.wifiStatusView.setVisibility(View.VISIBLE);
				}
			}else{
				// Stops scanning, releases the helper and removes the pending timeout runnable, so
				// the timeout cannot fire after the helper is set to null.
				if(doorLockFragment.bleHelper != null){
					doorLockFragment.bleHelper.setScanning(false);
					doorLockFragment.bleHelper.release();
					doorLockFragment.bleHelper = null;
					doorLockFragment.handler.removeCallbacks(doorLockFragment.timeoutRunnable);
				}
				doorLockFragment.bleFlag = false;
				doorLockFragment.startSearchWorker();
				doorLockFragment.bleModelText.setVisibility(View.INVISIBLE);
				doorLockFragment.wifiStatusView.setVisibility(View.INVISIBLE);
			}


		}
	}

	/**
	 * Passes the click to whichever gate fragment is on top. Each cast sits in its own try, so a
	 * cast that does not match throws, is printed and the other type is still tried.
	 */
	public void clickGate(View v) {
		DeviceDetailGateFragment tem;
		try {
			tem = (DeviceDetailGateFragment) fragmentManager
					.findFragmentById(R.id.main_content);
			if (tem != null) {
				tem.clickGate(v);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		EditDeviceGateFragment tem1;
		try {
			tem1 = (EditDeviceGateFragment) fragmentManager
					.findFragmentById(R.id.main_content);
			if (tem1 != null) {
				tem1.clickGate(v);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are optional; the guard below decides whether the screen can open at all.
		slaverModel = (SlaverModel) this.getIntent().getSerializableExtra(
				"slaverModel");
		sceneModel = (SceneModel) this.getIntent().getSerializableExtra(
				"sceneModel");
		// Opens only for a scene or for a slave whose type is not -1, and otherwise finishes at
		// once. A scene takes priority even when a slaverModel is also present.
		if ((slaverModel != null && slaverModel.type != -1) || sceneModel != null) {
			setContentView(R.layout.activity_device_detail);
			fragmentManager = mFragments;
			FragmentTransaction ft = fragmentManager.beginTransaction();
			arguments = new Bundle();
			if(sceneModel != null){
				currentPage = 57;
				if (sceneFragment == null) {
					sceneFragment = new EditDeviceSceneFragment();
				}
				arguments.putSerializable("sceneModel", sceneModel);
				sceneFragment.setArguments(arguments);
				ft.add(R.id.main_content, sceneFragment);
			}else if(slaverModel.baseType == 8){
				currentPage = 47;
				if (gateFragment == null) {
					gateFragment = new DeviceDetailGateFragment();
				}
				arguments.putBoolean("isCreate", false);
				gateFragment.setArguments(arguments);
				ft.add(R.id.main_content, gateFragment);
			}else if(slaverModel.baseType == 4){
				// For baseType 4 the type picks the remoter. Types 101–106 and 150–152 load a
				// RemoterModel by remoterID, while 107–109 and 111 load a CusRemoteModel by slave
				// code from that same remoterID. For example, type 102 sets page 52 and passes
				// "type"=102 to the AC fragment. Any other type finishes before commit.
				if(slaverModel.type == 101){
					currentPage = 52;
					if (tvRemoterFragment == null) {
						tvRemoterFragment = new DeviceDetailTVRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					tvRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, tvRemoterFragment);
				}else if(slaverModel.type == 102){
					currentPage = 52;
					if (acRemoterFragment == null) {
						acRemoterFragment = new DeviceDetailACRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					arguments.putInt("type", 102);
					acRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, acRemoterFragment);
				}else if(slaverModel.type == 103){
					currentPage = 52;
					if (stbRemoterFragment == null) {
						stbRemoterFragment = new DeviceDetailSTBRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					stbRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, stbRemoterFragment);
				}else if(slaverModel.type == 104){
					currentPage = 52;
					if (fanRemoterFragment == null) {
						fanRemoterFragment = new DeviceDetailFANRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					// The int is autoboxed and stored as a Serializable under "powerFlag".
					arguments.putSerializable("powerFlag", 1);
					fanRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, fanRemoterFragment);
				}else if(slaverModel.type == 105){//DVD
					currentPage = 52;
					if (dvdRemoterFragment == null) {
						dvdRemoterFragment = new DeviceDetailDVDRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					dvdRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, dvdRemoterFragment);
				}
				else if(slaverModel.type == 106){
					currentPage = 52;
					if (aclRemoterFragment == null) {
						aclRemoterFragment = new DeviceDetailACLRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					aclRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, aclRemoterFragment);
				}else if(slaverModel.type == 150){
					currentPage = 52;
					if (iptvRemoterFragment == null) {
						iptvRemoterFragment = new DeviceDetailIPTVRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					new StringBuilder("\u4e3b\u63a7\u9875\u8be6\u60c5").append(remoterModel);
					iptvRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, iptvRemoterFragment);
				}else if(slaverModel.type == 151){
					currentPage = 52;
					if (miRemoterFragment == null) {
						miRemoterFragment = new DeviceDetailMIRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					miRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, miRemoterFragment);
				}else if(slaverModel.type == 152){
					currentPage = 52;
					if (miRemoterFragment == null) {
						miRemoterFragment = new DeviceDetailMIRemoterFragment();
					}
					remoterModel = RemoterDao.queryRemoterById(this, slaverModel.remoterID);
					arguments.putSerializable("remoterModel", remoterModel);
					miRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, miRemoterFragment);
				}
				else if(slaverModel.type == 107){
					currentPage = 52;
					if (cusAcRemoterFragment == null) {
						cusAcRemoterFragment = new DeviceDetailCusACRemoterFragment();
					}
					cusRemoteModel = CusRemoteDao.findBySlaveCode(this, slaverModel.remoterID);
					arguments.putSerializable("cusRemoteModel", cusRemoteModel);
					cusAcRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, cusAcRemoterFragment);
				}else if(slaverModel.type == 108){
					currentPage = 52;
					if (cusTvRemoterFragment == null) {
						cusTvRemoterFragment = new DeviceDetailCusTVRemoterFragment();
					}
					cusRemoteModel = CusRemoteDao.findBySlaveCode(this, slaverModel.remoterID);
					arguments.putSerializable("cusRemoteModel", cusRemoteModel);
					cusTvRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, cusTvRemoterFragment);
				}else if(slaverModel.type == 109){
					currentPage = 52;
					if (cusStbRemoterFragment == null) {
						cusStbRemoterFragment = new DeviceDetailCusSTBRemoterFragment();
					}
					cusRemoteModel = CusRemoteDao.findBySlaveCode(this, slaverModel.remoterID);
					arguments.putSerializable("cusRemoteModel", cusRemoteModel);
					cusStbRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, cusStbRemoterFragment);
				}else if(slaverModel.type == 111){
					currentPage = 52;
					if (cusIptvRemoterFragment == null) {
						cusIptvRemoterFragment = new DeviceDetailCusIPTVRemoterFragment();
					}
					cusRemoteModel = CusRemoteDao.findBySlaveCode(this, slaverModel.remoterID);
					arguments.putSerializable("cusRemoteModel", cusRemoteModel);
					cusIptvRemoterFragment.setArguments(arguments);
					ft.add(R.id.main_content, cusIptvRemoterFragment);
				}
				else{
					// Finishing and returning here skips ft.commit, so no fragment is added.
					finish();
					return;
				}

			}else if(slaverModel.baseType == 2){
				// Socket (baseType 2, page 41), switch with tag (1, page 59) and door lock (16,
				// page 58) each look up their SocketModel by MAC with that baseType and pass it as
				// "switchModel".
				currentPage = 41;
				if (socketFragment == null) {
					socketFragment = new DeviceDetailSocketFragment();
				}
				socketModel = SocketDao.findByMacAndType(this, slaverModel.mac, 2);
				arguments.putSerializable("switchModel", socketModel);
				socketFragment.setArguments(arguments);
				ft.add(R.id.main_content, socketFragment);
			}else if(slaverModel.baseType == 1){
				currentPage = 59;
				if (switchTagFragment == null) {
					switchTagFragment = new DeviceDetailSwitchwithTagFragment();
				}
				socketModel = SocketDao.findByMacAndType(this, slaverModel.mac, 1);
				arguments.putSerializable("switchModel", socketModel);
				switchTagFragment.setArguments(arguments);
				ft.add(R.id.main_content, switchTagFragment);
				
			}else if(slaverModel.baseType == 16){
				currentPage = 58;
				if (doorLockFragment == null) {
					doorLockFragment = new DeviceDetailDoorLockFragment();
				}
				socketModel = SocketDao.findByMacAndType(this, slaverModel.mac, 16);
				arguments.putSerializable("switchModel", socketModel);
				doorLockFragment.setArguments(arguments);
				ft.add(R.id.main_content, doorLockFragment);
			}
			else{
				finish();
				return;
			}

			// A single commit adds the one fragment chosen above.
			ft.commit();

		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is sent to onBackPressed here, and false is returned for every key,
		// including back after it has been handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
