/*
 * Lists the stored gates in a layout picked by gate count, opens one socket per controlled gate
 * and sends an unlock packet when a gate image is tapped. In share mode a tap marks the gate and
 * opens a popup; the chosen popup action posts a key-share request, and the returned link is
 * passed to SMS, WeChat or QQ. onActivityCreated builds the popup and layout and registers the
 * receiver, onResume connects, and onDestroyView and onDestroy disconnect. controlGates and
 * connections are filled together in connectGates and read by the same index, while the connecting
 * flag keeps reconnect requests from starting a second round.
 */
package com.dordavia.iface.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.dordavia.adapter.GateEditAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.GateDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.TcpListMode;
import com.dordavia.net.SocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FailureCallback;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.HideCallback;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.ShowCallback;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.WeChatShare;
import com.dordavia.view.GridViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The fragment serves as its own popup show and hide callback and as both listeners of its HTTP
 * requests, so the share popup and the KeyShare request report back here.
 */
public class DeviceDetailGateFragment extends BaseFragment implements ShowCallback,HideCallback,SuccessListener,FailureCallback
{
	View rootView;
	View gateLayout;
	private LayoutInflater layoutInflater;
	private FloatPopup sharePopup;
	Handler handler;
	Thread connectThread;
	private final String tag = "DeviceDetailGateFragment";
	/**
	 * Set from the size of gateList: one for 1 gate, two for 2, four for 3 or 4, more for over 4,
	 * zore for none.
	 */
	LayOutType layOutType;
	/**
	 * Reloaded from GateDao by buildGateLayout and refreshGateViews; the integer tags set on the
	 * gate images are indexes into this list.
	 */
	ArrayList<GateModel> gateList;
	GateModel selectedGate;
	GridViewPager gridPager;
	GateEditAdapter gateAdapter;
	HttpRequestHelper requestHelper;
	com.android.volley.RequestQueue requestQueue;

	Fragment detailFragment;
	private BroadcastReceiver gateReceiver;

	TimerTask timerTask;
	Timer timer;
	/**
	 * Cleared together with timerTask in onDestroy.
	 */
	boolean timerScheduled;
	
	static final int statusMessage = 0x71;
	static final int errorMessage = 0x72;
	static final int dataMessage = 0x73;
	
	/**
	 * Set by shareKey; onSucceeded parses its tag to pick the share channel.
	 */
	View clickedView;
	
	MediaPlayer player;
	final MediaPlayer.OnCompletionListener completionListener = new GateMediaLoopListener(
			this);
	
	/**
	 * Index i holds the socket for controlGates.get(i); clickGate and startMonitoring depend on
	 * that pairing.
	 */
	List<SocketClient> connections = new ArrayList<>();
	/**
	 * Rebuilt from gateList by connectGates and startMonitoring; each entry gets one socket.
	 */
	ArrayList controlGates = new ArrayList<>();
	/**
	 * True from connectGates until disconnectGates; onFailed, onResume and shareKey start a
	 * connection round only while it is false.
	 */
	boolean connecting, loaded;
	private byte[] socketBuffer=new byte[1];
	/**
	 * When true, onHidden only leaves share mode and skips the rebuild and reconnect.
	 */
	boolean skipRefresh = false;
	/**
	 * When true, a gate tap selects the gate for sharing instead of sending an unlock packet.
	 */
	boolean shareMode=false;
	/**
	 * Sent as the share key when no key is stored for the gate's sn.
	 */
	String defaultShareKey="FFFFFFFF";
	/**
	 * Four 0xFF bytes, used as the packet key when DevicePrefs holds no key for a gate.
	 */
	byte[] defaultKeyBytes=new byte[]{(byte)255,(byte) 255,(byte)255,(byte) 255};

	enum LayOutType
	{
		zore, one, two, four, more
	}

	// requests the share link for the selected gate, or asks for login first
	void shareKey(View view) {
		clickedView = view;
		// Logged-out users get only a toast, and the tap is also used to reopen the sockets if no
		// round is running.
		if (!AppUtils.isLoggedIn((Context) mActivity)) {
			AppUtils.showToast(mActivity, R.string.string_sharekeybeforeLogin);
			if (!connecting) {
				connectGates();
			}
		} else {
			// A new helper per request, with this fragment as both listeners, so the reply arrives
			// in onSucceeded or onFailed.
			requestHelper = new HttpRequestHelper(mActivity, requestQueue, this, this);
			requestHelper.setProgressOptions("正在获取钥匙信息...", true);
			// The stored key is read twice: once to test it for emptiness and once to use it.
			String key = AppUtils.isEmpty(AppUtils.getGateKey((Context) mActivity, selectedGate.sn))
					? defaultShareKey : AppUtils.getGateKey((Context) mActivity, selectedGate.sn);
			JSONObject requestParam = RequestBuilder.buildHostRequest(AppUtils.getUserToken(mActivity), selectedGate.sn,
					selectedGate.ip, selectedGate.port, "" + selectedGate.num, key);
			// The tag "KeyShare" is what onSucceeded checks before it builds a share message.
			requestHelper.requestNoTag("KeyShare", requestParam, true);
		}
	}

	final void ensureHandler() {
		// Created lazily and only once; onDestroy() drops it, so the next call makes a new one.
		if (handler == null) {
			handler = new Handler(new GateMessageHandler(this));
		}
	}

	// opens the detail fragment with the current socket connections
	final void showTcpList() {
		TcpListMode mode = new TcpListMode();
		// The live socket list goes into the Serializable TcpListMode, which is passed under the
		// "tcpLists" argument.
		mode.tcpLists = connections;
		android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		// On the back stack, Back pops the detail fragment and plays the last two animations.
		transaction.addToBackStack(null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tcpLists", mode);
		// The same detailFragment instance gets fresh arguments on every call.
		detailFragment.setArguments(bundle);
		transaction.add(R.id.main_content, detailFragment);
		transaction.commit();
	}

	// clears the share selection on all gate views
	final void clearShareSelection() {
		// Only the grid layout keeps a per-gate isSelectedForShare flag; the fixed layouts just
		// reset every image to the off selector.
		if (layOutType == LayOutType.more) {
			for (int i = 0; i < gateAdapter.items.size(); i++) {
				((GateModel) gateAdapter.items.get(i)).isSelectedForShare = false;
			}
			gateAdapter.shareMode = shareMode;
			gridPager.invalidate();
			gridPager.refresh();
			gateAdapter.notifyDataSetChanged();
		} else if (layOutType == LayOutType.four) {
			ImageView[] imageView = new ImageView[] {
					(ImageView) gateLayout.findViewById(R.id.gateImg1),
					(ImageView) gateLayout.findViewById(R.id.gateImg2),
					(ImageView) gateLayout.findViewById(R.id.gateImg3),
					(ImageView) gateLayout.findViewById(R.id.gateImg4) };
			// With three gates the four-slot layout hides its fourth image.
			if (gateList.size() == 3) {
				imageView[3].setVisibility(View.INVISIBLE);
			}
			for (int i = 0; i < gateList.size(); i++) {
				if (selectedGate != null) {
					gateList.get(i);
				}
				imageView[i].setImageResource(R.drawable.device_gate_off_selector);
			}
		} else if (layOutType == LayOutType.two) {
			((ImageView) gateLayout.findViewById(R.id.gateImg1))
					.setImageResource(R.drawable.device_gate_off_selector);
			((ImageView) gateLayout.findViewById(R.id.gateImg2))
					.setImageResource(R.drawable.device_gate_off_selector);
		} else if (layOutType == LayOutType.one) {
			((ImageView) gateLayout.findViewById(R.id.gateImg1))
					.setImageResource(R.drawable.device_gate_off_selector);
		}
	}

	final void startConnectThread() {
		connectThread = null;
		// Each call starts a new poll thread, and connectThread keeps only the most recent one.
		connectThread = new Thread(new GateStatusPollTask(this));
		connectThread.start();
	}

	// sends the real-time monitoring command to every controlled gate
	final void startMonitoring() {
		// Rebuilt from gateList, so indexes match connections only while gateList holds what it
		// held at the last connectGates.
		controlGates = GateModel.getGateControlList(gateList);
		for (int i = 0; i < controlGates.size(); i++) {
			byte[] header = ByteUtils.hexToBytes("C53D1C2B");
			// The stored key is hex text; an empty value falls back to the four 0xFF bytes.
			byte[] key = AppUtils.isEmpty(DevicePrefs.getPaddedPrefString(mActivity, ((GateModel) controlGates.get(i)).sn))
					? defaultKeyBytes
					: ByteUtils.hexToBytes(DevicePrefs.getPaddedPrefString(mActivity, ((GateModel) controlGates.get(i)).sn));
			// The gate sn is turned into hex and then into bytes, giving the identifier field of
			// the packet.
			byte[] packet = ByteUtils.buildPacket(ByteUtils.hexToBytes(ByteUtils.stringToHex(((GateModel) controlGates.get(i)).sn)),
					key, header,
					AppConstants.fourthCode, AppConstants.fourthFlag,
					AppConstants.fourthLength, AppConstants.fourthTail, new byte[0]);
			// Only queued here; the socket's own thread sends it.
			this.connections.get(i).enqueue(packet);
			new StringBuilder("开启实时监控指令：").append(ByteUtils.bytesToHex(packet));
		}
	}

	// click event
	public void clickGate(View view) {
		// The view tag, set by refreshGateViews, is the gate's index in gateList.
		selectedGate = gateList.get((int) view.getTag());
		if (selectedGate != null) {
			if (shareMode) {
				selectedGate = gateList.get(
						(int) view.getTag());
				// In the grid, only entries whose sn and num both match the tapped gate are
				// flagged; other gates that share the sn are cleared, and entries with another sn
				// keep their flag.
				if (layOutType == LayOutType.more) {
					for (int i = 0; i < gateAdapter.items.size(); i++) {
						if (selectedGate.sn
								.equals(((GateModel) gateAdapter.items
										.get(i)).sn)) {
							if (selectedGate.num == ((GateModel) gateAdapter.items
									.get(i)).num) {

								((GateModel) gateAdapter.items.get(i))
										.isSelectedForShare = true;
							} else {
								((GateModel) gateAdapter.items.get(i))
										.isSelectedForShare = false;
							}
						}
					}
					gateAdapter.shareMode = true;
					gridPager.invalidate();
					gridPager.refresh();
					gateAdapter.notifyDataSetChanged();
				} else if (layOutType == LayOutType.four) {
					ImageView[] imageView = new ImageView[] {
							(ImageView) gateLayout
									.findViewById(R.id.gateImg1),
							(ImageView) gateLayout
									.findViewById(R.id.gateImg2),
							(ImageView) gateLayout
									.findViewById(R.id.gateImg3),
							(ImageView) gateLayout
									.findViewById(R.id.gateImg4) };
					// The fourth image is hidden for three gates, and the loop below touches only
					// the first gateList.size() images.
					if (gateList.size() == 3) {
						imageView[3]
								.setVisibility(View.INVISIBLE);
					}
	
					for (int i = 0; i < gateList.size(); i++) {
						if (selectedGate.sn
								.equals(((GateModel) gateList
										.get(i)).sn)) {
							if (selectedGate.num == ((GateModel) gateList
									.get(i)).num) {
								imageView[i]
										.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selected);
							} else {
								imageView[i]
										.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selector);
							}
						} else {
							imageView[i]
									.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selector);
						}
					}
				} else if (layOutType == LayOutType.two) {
					// With two gates, gate num decides which image is drawn as selected; the other
					// goes back to the off selector.
					if (selectedGate.num == ((GateModel) gateList
							.get(0)).num) {
						((ImageView) gateLayout
								.findViewById(R.id.gateImg1))
								.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selected);
						((ImageView) gateLayout
								.findViewById(R.id.gateImg2))
								.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selector);
					} else {
						((ImageView) gateLayout
								.findViewById(R.id.gateImg1))
								.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selector);
						((ImageView) gateLayout
								.findViewById(R.id.gateImg2))
								.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selected);
					}
				} else if (layOutType == LayOutType.one) {
					((ImageView) gateLayout
							.findViewById(R.id.gateImg1))
							.setImageResource(com.dordavia.iface.R.drawable.device_gate_off_selected);
					}
				// The popup opens anchored to the tapped view, and its actions go through onShown
				// and shareKey.
				sharePopup.showWithOutsideTouch(mActivity, view, true,true);
			} else {

				// The stored flag can be stale, so a running, connected socket to the same ip also
				// counts as connected.
				boolean isConnect = selectedGate.isConnect;
				if (!isConnect) {
					String ip = selectedGate.ip;
					for (Iterator iterator = this.connections.iterator(); iterator.hasNext();)
					{
						SocketClient client= (SocketClient)iterator.next();
						if (client.connection.host.equals(ip) && client.running && client.connected)
						{
							isConnect = true;
							break;
						}
					}
				}
				
				if (isConnect) {
					byte[] packet;
					// 打开指令
					byte[] data;
					// The header text ends in the gate number, e.g. num 3 gives "1C2A3E03", which
					// hexToBytes turns into four bytes.
					String num = "1C2A3E0"
							+ selectedGate.num;
					// One byte per relay: num 1 gives {1,0,0,0}, num 3 gives {0,0,1,0}; any num
					// other than 2 to 4 keeps {1,0,0,0}.
					data = new byte[4];
					data[0] = 1;
					data[1] = 0;
					data[2] = 0;
					data[3] = 0;
					if (selectedGate.num == 2) {
						data[0] = 0;
						data[1] = 1;
					} else if (selectedGate.num == 3) {
						data[0] = 0;
						data[2] = 1;
					} else if (selectedGate.num == 4) {
						data[0] = 0;
						data[3] = 1;
					}
					byte[] header = ByteUtils.hexToBytes(num);
					byte[] mac = ByteUtils.hexToBytes(ByteUtils
							.stringToHex(selectedGate.sn));
					byte[] key = AppUtils.isEmpty(DevicePrefs.getPaddedPrefString(mActivity,selectedGate.sn)) ? defaultKeyBytes : ByteUtils.hexToBytes(DevicePrefs.getPaddedPrefString(mActivity,selectedGate.sn));
					packet = ByteUtils.buildPacket(mac, key, header,
							AppConstants.firstCode,
							AppConstants.firstFlag,
							AppConstants.firstLength,
							AppConstants.firstTail, data);
					// The first control gate with the same sn picks the socket, so gates that
					// share an sn are sent through one connection.
					for (int i = 0; i < controlGates.size(); i++) {
						GateModel temp = (GateModel) controlGates
								.get(i);
						if (selectedGate.sn.equals(temp.sn)) {
							SocketClient client = this.connections.get(i);
							client.enqueue(packet);
							new StringBuilder("开门指令：").append(ByteUtils.bytesToHex(packet));
							break;
						}
					}
				} else {
					// Nothing is sent while no connection is found; the toast only informs the
					// user.
					AppUtils.showToast(mActivity, R.string.string_thegatenoconnevt_reconnecting);
				}
			}
		}
	}
	
	// builds the share popup and the gate layout
	public final void setupSharePopup(){
		// The popup needs layoutInflater, which onActivityCreated sets before it calls this.
		sharePopup= new FloatPopup(layoutInflater,R.layout.popup_layout_share,this,this);
		buildGateLayout();
		refreshGateViews();
	}
	
	final void connectGates()
	{
		// connecting is set before any socket starts, so onFailed, shareKey and onResume() won't start a
		// second round while this one runs. The handler must exist before a socket can report.
		connecting = true;
		ensureHandler();
		controlGates =GateModel
				.getGateControlList(gateList);
		// Drops old clients without stopping them; disconnectGates is what stops them.
		this.connections.clear();
		for (int k = 0; k < controlGates.size(); k++) {
			final SocketClient client = new SocketClient(new GateMessageCallback(this));
			client.setServer(((GateModel) controlGates.get(k)).ip, ((GateModel) controlGates
						.get(k)).port);
			this.connections.add(client);
			// Each client runs on its own thread; the list is cleared at the start of each call,
			// after disconnectGates has stopped the previous clients.
			new Thread(this.connections.get(k)).start();
		}
	}
	
	/**
	 * Resets connecting so the next onResume, onFailed or shareKey can start a new round.
	 */
	final void disconnectGates() {
		connecting = false;
		for (Iterator it = this.connections.iterator(); it.hasNext();) {
			SocketClient client = (SocketClient) it.next();
			// Clients that are running and connected get stop(); the rest are only marked stopped.
			if (client.running && client.connected)
				client.stop();
			else
				client.markStopped();
		}
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_devicedetail_gate,
				container, false);
		// The fragment itself handles touches on the root view.
		rootView.setOnTouchListener(this);
		return rootView;
	}
	
	private void buildGateLayout() {
		((RelativeLayout) rootView
				.findViewById(R.id.viewStubWrap))
				.removeAllViews();
		// Also loads gateList, so the layout and the list always come from the same read.
		gateList = GateDao.loadAll(mActivity);

		// Passes 0 instead of the more icon to the title bar when no gates are stored.
		if (gateList.size() == 0) {
			showGateMenu(0);
		} else {
			showGateMenu(R.drawable.icon_titlebar_more);
		}

		if (gateList.size() == 1) {
			layOutType = LayOutType.one;
			gateLayout = layoutInflater.inflate(
					R.layout.view_gate_one, null);
		} else if (gateList.size() == 2) {
			layOutType = LayOutType.two;
			gateLayout = layoutInflater.inflate(
					R.layout.view_gate_two, null);
		} else if (gateList.size() == 3 || gateList.size() == 4) {
			layOutType = LayOutType.four;
			gateLayout = layoutInflater.inflate(
					R.layout.view_gate_four, null);
		} else if (gateList.size() > 4) {
			layOutType = LayOutType.more;
			gateLayout = layoutInflater.inflate(
					R.layout.view_gate_more, null);
			gridPager = (GridViewPager) gateLayout
					.findViewById(R.id.gvp);
			gateAdapter = new GateEditAdapter(mActivity,gateList);
			gridPager.setAdapter(gateAdapter);
		} else {
			// With no gates the wrapper stays empty, and gateLayout keeps whatever view it held
			// before.
			return;
		}
		((RelativeLayout) rootView
				.findViewById(R.id.viewStubWrap))
				.addView(gateLayout);
	}

	@Override
	public final void onShown(FloatPopup popup, View parent, View contentlayout) {
		// Walks the popup two levels deep and wires every TextView inside a nested LinearLayout to
		// the action listener; views at other depths get no listener.
		LinearLayout parentLayout = (LinearLayout) contentlayout
				.findViewById(R.id.MyPopupWindow);
		for (int i = 0; i < parentLayout.getChildCount(); i++) {
			for (int j = 0; j < ((LinearLayout) parentLayout.getChildAt(i))
					.getChildCount(); j++) {
				View view = ((LinearLayout) parentLayout.getChildAt(i))
						.getChildAt(j);
				if (view instanceof LinearLayout) {
					for (int k = 0; k < ((LinearLayout) view).getChildCount(); k++) {
						View view2 = ((LinearLayout) view).getChildAt(k);
						if (view2 instanceof TextView) {
							view2.setOnClickListener(
									new GateActionClickListener(this, popup));
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void onFailed(String tag) {
		// A failed request starts a new connection round only when none is running.
		if(!connecting){
			connectGates();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before setupSharePopup, which inflates the popup and the gate layouts with it.
		layoutInflater = LayoutInflater.from(mActivity);
		requestQueue=((MyApplication)mActivity.getApplication()).getRequestQueue();
		this.setupSharePopup();
		// The pre-draw listener is added after the first layout build, so rootView already holds
		// the gate view.
		rootView.getViewTreeObserver().addOnPreDrawListener(
				new GatePreDrawListener(this));
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_Disconnect_Gate");
		intentFilter.addAction("ACTION_ReConnect_Gate");
		gateReceiver = new GateActionReceiver(this);
		// Registered here and unregistered in onDestroyView(), so the receiver lives as long as this pairing.
		mActivity.registerReceiver(gateReceiver, intentFilter);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The receiver is unregistered and the sockets stopped here, before onDestroy repeats the
		// disconnect.
		if (gateReceiver != null) {
			mActivity.unregisterReceiver(gateReceiver);
		}
		disconnectGates();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (!this.connecting) {
			this.connectGates();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// Dropping the handler lets ensureHandler make a new one if the fragment connects again.
		if (handler != null)
			handler = null;

		super.onDestroy();
		this.disconnectGates();
		// The player is stopped while it is playing, and always released.
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}
		connectThread = null;

		// The per-ip connected flags are cleared, so the next refreshGateViews shows every gate as
		// unconnected until a socket reports.
		if (gateList != null && gateList.size() > 0) {
			for (GateModel gate : gateList)
				AppUtils.setGateConnected(mActivity,gate.ip,false);
		}
		// The timer and its task are both cancelled and dropped; timerScheduled is reset only when
		// a task existed.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
			this.timerScheduled = false;
		}
	}

	@Override
	public final void onHidden() {
		// Both branches leave share mode; only without skipRefresh are the popup and views rebuilt
		// and the sockets reopened through onResume().
		if (skipRefresh)
			shareMode = false;
		else {
			shareMode = false;
			setupSharePopup();
			onResume();
		}
	}

	// reloads the gates and refreshes their views
	@SuppressLint("InflateParams")
	public final void refreshGateViews() {
		// 刷新界面
		gateList = GateDao.loadAll(mActivity);
		// An empty list shows the no-device dialog, and the code below then sets zore and draws
		// nothing.
		if (gateList.size() == 0) {
			MessageDialog.showNoDetailTip(mActivity, new GateDeleteConfirmListener(this));
		}
		
		for (GateModel gate : gateList) {
			// Connection state comes from the flag stored per ip, which onDestroy() resets to false.
			gate.isConnect = AppUtils.isGateConnected(mActivity,gate.ip);
		}
		
		// The previous layout type is kept so the views are rebuilt only when the count moves into
		// another band, e.g. from 3 to 5 gates but not from 3 to 4.
		LayOutType oldLayOut=layOutType;

		if (gateList.size() == 1) {
			layOutType = LayOutType.one;
		} else if (gateList.size() == 2) {
			layOutType = LayOutType.two;
		} else if (gateList.size() == 3 || gateList.size() == 4) {
			layOutType = LayOutType.four;
		} else if (gateList.size() > 4) {
			layOutType = LayOutType.more;
		} else {
			layOutType = LayOutType.zore;
		}

		if(oldLayOut!=layOutType){
			buildGateLayout();
		}
		
		// The grid adapter gets the fresh list and leaves share mode; the pager is refreshed
		// before the adapter is notified.
		if (layOutType == LayOutType.more) {
			gateAdapter.items=gateList;
			gateAdapter.shareMode = false;
			gridPager.invalidate();
			gridPager.refresh();
			gateAdapter.notifyDataSetChanged();
		} else if (layOutType == LayOutType.four) {
			// Tags 0 to 3 let clickGate map a tapped image back to its gate.
			gateLayout.findViewById(R.id.gateImg1).setTag(0);
			gateLayout.findViewById(R.id.gateImg2).setTag(1);
			gateLayout.findViewById(R.id.gateImg3).setTag(2);
			gateLayout.findViewById(R.id.gateImg4).setTag(3);

			((TextView) gateLayout.findViewById(R.id.gateName1))
					.setText((gateList.get(0)).name);
			((ImageView) gateLayout.findViewById(R.id.gateImg1))
					.setImageResource((gateList.get(0)).status == 0 ? R.drawable.device_gate_disable_selector
							: (gateList.get(0)).status == 1 ? R.drawable.device_gate_on_selector
									: (gateList.get(0)).isElectricRelayOpen ? R.drawable.device_gate_electricrelay_on_selector
											: R.drawable.device_gate_off_selector);
			((TextView) gateLayout.findViewById(R.id.gateName2))
					.setText((gateList.get(1)).name);
			((ImageView) gateLayout.findViewById(R.id.gateImg2))
					.setImageResource((gateList.get(1)).status == 0 ? R.drawable.device_gate_disable_selector
							: (gateList.get(1)).status == 1 ? R.drawable.device_gate_on_selector
									: (gateList.get(1)).isElectricRelayOpen ? R.drawable.device_gate_electricrelay_on_selector
											: R.drawable.device_gate_off_selector);
			((TextView) gateLayout.findViewById(R.id.gateName3))
					.setText((gateList.get(2)).name);
			((ImageView) gateLayout.findViewById(R.id.gateImg3))
					.setImageResource((gateList.get(2)).status == 0 ? R.drawable.device_gate_disable_selector
							: (gateList.get(2)).status == 1 ? R.drawable.device_gate_on_selector
									: (gateList.get(2)).isElectricRelayOpen ? R.drawable.device_gate_electricrelay_on_selector
											: R.drawable.device_gate_off_selector);
			// With three gates the fourth name and image are hidden instead of filled.
			if (gateList.size() > 3) {
				((TextView) gateLayout.findViewById(R.id.gateName4))
						.setText((gateList.get(3)).name);
				((ImageView) gateLayout.findViewById(R.id.gateImg4))
						.setImageResource((gateList.get(3)).status == 0 ? R.drawable.device_gate_disable_selector
								: (gateList.get(3)).status == 1 ? R.drawable.device_gate_on_selector
										: (gateList.get(3)).isElectricRelayOpen ? R.drawable.device_gate_electricrelay_on_selector
												: R.drawable.device_gate_off_selector);
			} else {
				gateLayout.findViewById(R.id.gateName4).setVisibility(
						View.INVISIBLE);
				gateLayout.findViewById(R.id.gateImg4).setVisibility(
						View.INVISIBLE);
			}
		} else if (layOutType == LayOutType.two) {
			gateLayout.findViewById(R.id.gateImg1).setTag(0);
			gateLayout.findViewById(R.id.gateImg2).setTag(1);
			((TextView) gateLayout.findViewById(R.id.gateName1))
					.setText((gateList.get(0)).name);
			((ImageView) gateLayout.findViewById(R.id.gateImg1))
					.setImageResource((gateList.get(0)).status == 0 ? R.drawable.device_gate_disable_selector
							: (gateList.get(0)).status == 1 ? R.drawable.device_gate_on_selector
									: (gateList.get(0)).isElectricRelayOpen ? R.drawable.device_gate_electricrelay_on_selector
											: R.drawable.device_gate_off_selector);
			((TextView) gateLayout.findViewById(R.id.gateName2))
					.setText((gateList.get(1)).name);
			((ImageView) gateLayout.findViewById(R.id.gateImg2))
					.setImageResource((gateList.get(1)).status == 0 ? R.drawable.device_gate_disable_selector
							: (gateList.get(1)).status == 1 ? R.drawable.device_gate_on_selector
									: (gateList.get(1)).isElectricRelayOpen ? R.drawable.device_gate_electricrelay_on_selector
											: R.drawable.device_gate_off_selector);
		} else if (layOutType == LayOutType.one) {
			gateLayout.findViewById(R.id.gateImg1).setTag(0);
			((TextView) gateLayout.findViewById(R.id.gateName))
					.setText((gateList.get(0)).name);
			((ImageView) gateLayout.findViewById(R.id.gateImg1))
					.setImageResource((gateList.get(0)).status == 0 ? R.drawable.device_gate_disable_selector
							: (gateList.get(0)).status == 1 ? R.drawable.device_gate_on_selector
									: (gateList.get(0)).isElectricRelayOpen ? R.drawable.device_gate_electricrelay_on_selector
											: R.drawable.device_gate_off_selector);
		}
	}
	
	private void showGateMenu(int resId) {
		// The edit listener gets this fragment and is attached to the title bar's right icon.
		TitleBar.fillTitleBarResId(mActivity,rootView, R.string.string_gate, null, resId,
				new GateEditClickListener(this));
	}
	
	// reads the result code of a door reply; a successful unlock is recorded when logged in
	boolean checkOpenDoorResult(String matchText,byte[] buffer) {
		String error;
		try
		{
			// Bytes 25 to 27 of the reply form a six-digit hex code; a shorter buffer throws, and
			// that is caught.
			error= ByteUtils.bytesToHex(new byte[]{(byte) buffer[25],(byte) buffer[26],(byte) buffer[27]});
		}catch(Exception ex){
			// A reply too short to hold the code returns false with no toast.
			return false;
		}
		// Only "210100" shows the success toast and may post an unlock record; "210200" shows the
		// password toast; any other code shows nothing.
		if ("210100".equals(error) ) {
			AppUtils.showToastText(mActivity,mActivity.getResources().getString(R.string.string_openDoorSucceed));
			if(AppUtils.isLoggedIn((Context) mActivity)){
				if(AppUtils.isLoggedIn((Context) mActivity)){
					// Falls back to a fixed label when no gate has been tapped yet.
					String facename=selectedGate!=null ? selectedGate.name : "门禁";
					// Null listeners mean the record request's result is not handled here.
					requestHelper=new HttpRequestHelper(mActivity,requestQueue,null,null);
					JSONObject requestParam=RequestBuilder.buildOpenRequest(facename, matchText, AppUtils.getUserId(mActivity));
					requestHelper.sendRequest("AddFaceOpenLockRecord", AppUtils.getUserToken(mActivity),requestParam, false);
				}
			}
		}else if("210200".equals(error)){
			AppUtils.showToast(mActivity,R.string.string_pswError);
		}else if("210300".equals(error)){
		}
		// Every path returns false, so callers cannot read success from the return value.
		return false;
	}

	@Override
	public void onSucceeded(String tag, ErrorTip error) {
		// Only an enabled tip with the KeyShare tag leads to sharing; any other reply is ignored.
		if (error.enabled) {
			if ("KeyShare".equals(tag))
			{
				if (clickedView != null) {
					// Tag 0 sends an SMS, 1 shares to WeChat, 2 shares to QQ; any other tag does
					// nothing.
					switch (Integer.parseInt(clickedView.getTag().toString())) {
					case 0:
						// The "smsto:" URI has no number, so the user picks the recipient in the
						// SMS app.
						Uri smsToUri = Uri.parse("smsto:");
						Intent mIntent = new Intent(
								Intent.ACTION_VIEW, smsToUri);
						mIntent.putExtra("sms_body",
								"我把钥匙分享给你,点击链接就可以开门了。"+error.tipText);
						startActivity(mIntent);
						break;
					case 1:
						WeChatShare share = null;
						// If WeChat is missing, a toast is shown in place of the share.
						share = new WeChatShare(mActivity);
						if (share.isInstalled()) {
							share.shareText("我把钥匙分享给你,点击链接就可以开门了。"+error.tipText);
						} else {
							AppUtils.showToast(mActivity,R.string.string_noinstallWeChat);
						}
						break;
					// For QQ the link goes in targetUrl, not in the text.
					case 2:
						Tencent mTencent = Tencent
								.createInstance("YOUR_QQ_APP_ID",
										mActivity);
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						params.putString("title",
								"我把钥匙分享给你,点击链接就可以开门了。");
						params.putString("summary", "自助开门");
						params.putString("targetUrl", error.tipText);
						params.putString("appName", "iFace");
						params.putInt("cflag", 2);
						mTencent.shareToQQ(mActivity,
								params, null);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
