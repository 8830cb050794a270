/*
 * Creates or edits a gate controller whose doors share one network address. onActivityCreated
 * builds the door models, either new ones from the door count in sn or those loaded by sn. It pads
 * them to four grid cells, fills the form from door 0, and when creating, broadcasts a UDP query
 * whose replies go to GateUdpListener and GateUdpResponseHandler. onClick validates the form and
 * either saves at once for an IP literal or first resolves a host name on a background thread.
 * saveGate checks the password, copies ip and port to every real door with the same sn, and writes
 * gate_table and slaver_table. clickGate stores the typed address and moves the form to another
 * door, sharing selectedIndex and gateModels with saveGate.
 */
package com.dordavia.iface.fragment;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dordavia.adapter.GateEditAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.GateDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.LoadingDialog;
import com.dordavia.view.GridViewPager;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class EditDeviceGateFragment extends BaseFragment implements
		View.OnClickListener {

	private final String tag = "EditDeviceGateFragment";

	View rootView;
	String cachedSn = null;
	String savedSn;
	// 已保存的门禁密码
	String savedPassword = "";

	// 门禁控制器底部的界面
	private GateEditAdapter gateAdapter;

	// 门禁模块列表
	List gateModels;
	// 门禁的GridView
	GridViewPager gridPager;

	// 配置
	private Button submitButton;
	EditText nameInput;
	EditText ipInput;
	EditText portInput;
	EditText passwordInput;

	// 界面文本 新增，编辑
	private boolean isCreate;
	// 要编辑的门禁控制器
	String sn;
	// 设置底部模块选中，0为选中
	int selectedIndex;

	// UDP
	private Runnable scanTask;
	/**
	 * Created and started on its own thread only when creating with a non-empty sn.
	 */
	private UdpSocketClient udpClient;
	Handler handler;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_device_gate,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}
	
    @Override
    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        cachedSn = null;
        AppUtils.adjustSoftInput(mActivity);
        gateModels = new ArrayList();
        submitButton = (Button)mActivity.findViewById(R.id.gate_submit);
        submitButton.setOnClickListener(this);
        if(mArguments != null)
        {
            isCreate = mArguments.getBoolean("isCreate");
            sn = mArguments.getString("sn");
        }
        // Index 0 of this array is the create title and index 1 the edit title.
        String titleBarText[] = getResources().getStringArray(R.array.slave_edit);
        // For a new controller the digit at index 5 of sn sets how many doors to build. A '4'
        // there builds doors numbered 1 to 4, each named with a fixed prefix plus its number and
        // stamped with the current time.
        if(isCreate && sn != null)
        {
            // Precondition: sn must have a digit at index 5, because nothing here catches a parse
            // failure.
            int count = Integer.parseInt(sn.substring(5, 6));
            for(int i = 0; i < count; i++)
            {
                GateModel gateModel = new GateModel();
                gateModel.lastTime = AppUtils.getCurrentTime();
                gateModel.sn = sn;
                gateModel.num = i + 1;
                gateModel.name = (new StringBuilder("\u95E8")).append(gateModel.num).toString();
                gateModels.add(gateModel);
            }
            
        } else
        {
            // Otherwise the doors already stored for this sn are loaded.
            gateModels = GateDao.loadBySn(mActivity, sn);
        }
        // With no doors the method stops before the title bar, grid and form are filled.
        if(gateModels.size() == 0)
            return;
        // Door 0 starts selected. selectedIndex and the isSelected flags must agree, because
        // saveGate writes to the door at selectedIndex.
        selectedIndex = 0;
        ((GateModel)gateModels.get(0)).isSelected = true;
        // The edit screen gets the "more" icon. The create screen passes 0 in its place.
        TitleBar.fillTitleBarText(mActivity, rootView, isCreate ? titleBarText[0] : titleBarText[1], R.drawable.icon_titlebar_back,  new GateCancelClickListener(this), isCreate ? 0 : R.drawable.icon_titlebar_more, new GateMoreClickListener(this));
       
        gridPager = (GridViewPager)rootView.findViewById(R.id.gvp);
        // Width -1 is MATCH_PARENT. For height, a 1080 px screen with dpToPx(25) = 75 and
        // dpToPx(40) = 120 gives (270 − 75) × 200 / 118 = 330 in integer math, plus 120, for 450
        // px.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, (AppUtils.getScreenWidth(mActivity) / 4 - AppUtils.dpToPx(mActivity, 25)) * 200 / 118 + AppUtils.dpToPx(mActivity, 40));

        gridPager.setLayoutParams(params);
        // Padding must happen before the adapter is built so the grid gets at least four cells.
        // The placeholders are marked isForComple.
        fillGatePlaceholders();
        gateAdapter = new GateEditAdapter(mActivity, gateModels, ((byte) (0)));
        gridPager.setAdapter(gateAdapter);
        nameInput = (EditText)mActivity.findViewById(R.id.et_gate_name);
        ipInput = (EditText)mActivity.findViewById(R.id.et_gate_ip);
        portInput = (EditText)mActivity.findViewById(R.id.et_gate_port);
        passwordInput = (EditText)mActivity.findViewById(R.id.et_gate_PWD);
        // The form starts from door 0's values. Its ip and name must not be null, because their
        // lengths set the cursor.
        ipInput.setText(((GateModel)gateModels.get(0)).ip);
        ipInput.setSelection(((GateModel)gateModels.get(0)).ip.length());
        portInput.setText((new StringBuilder()).append(((GateModel)gateModels.get(0)).port).toString());
        portInput.setSelection((new StringBuilder()).append(((GateModel)gateModels.get(0)).port).toString().length());
        // The password is stored per sn. When none is stored, or it is empty, the field shows
        // "FFFFFFFF".
        String psw = DevicePrefs.getDefaultPrefString(mActivity, this.sn);
        passwordInput.setText(AppUtils.isEmpty(psw) ? "FFFFFFFF" : psw);
        nameInput.requestFocus();
        nameInput.setText(((GateModel)gateModels.get(0)).name);
        nameInput.setSelection(((GateModel)gateModels.get(0)).name.length());
        // The watcher is added after the initial setText so that filling the form does not trigger
        // it.
        nameInput.addTextChangedListener(new GateNameWatcher(this));
      
        if(isCreate && !AppUtils.isEmpty(sn))
        {
            handler = new Handler(new GateUdpResponseHandler(this));
            udpClient = new UdpSocketClient();
            // The destination comes from the "iface.broadcast.host" system property and defaults
            // to the limited broadcast address, port 8101.
            udpClient.init(mActivity, System.getProperty("iface.broadcast.host", "255.255.255.255"), 8101, 20);
            udpClient.setCallback(new GateUdpListener(this));
            (new Thread(udpClient)).start();
            // 广播读取门禁的IP端口信息
            char imeis[] = "FF-FFFFFFFFFFFFF".toCharArray();
            Charset charset = Charset.forName("US-ASCII");
            CharBuffer buffer = CharBuffer.allocate(imeis.length);
            buffer.put(imeis);
            // flip() resets the position to zero so that encode reads the characters just put into
            // the buffer.
            buffer.flip();
            byte imeiBytes[] = charset.encode(buffer).array();
            byte reserve[] = ByteUtils.hexToBytes("FFFFFFFF");
            byte cmd[] = ByteUtils.hexToBytes("030300D1");
            // The query packet is assembled from the encoded id bytes, the reserve and command
            // bytes, and the fifth* and prefix constants. Its layout is defined by
            // ByteUtils.buildPacket.
            byte pkg[] = ByteUtils.buildPacket(imeiBytes, reserve, cmd, AppConstants.fifthCode, AppConstants.fifthFlag, AppConstants.fifthLength, AppConstants.fifthTail, AppConstants.prefixCode);
            (new StringBuilder("UDP\u8BFB\u53D6\u95E8\u7981IP\u7AEF\u53E3\u4FE1\u606F\u7684\u53D1\u9001\u5E7F\u64AD\u5185\u5BB9\uFF1A")).append(ByteUtils.bytesToHex(pkg)).toString();
            // The query is sent once. Any reply arrives through the callback set above.
            udpClient.send(pkg);
        }
        
    }

	// 不足4个门时补充空位
	private void fillGatePlaceholders(){
		// With two doors, two placeholders are appended. With four or more, nothing is added.
		// Placeholders always follow the real doors, which clickGate's loop depends on.
		if (gateModels.size() < 4) {
			int count = 4 - gateModels.size();
			for (int i = 0; i < count; i++) {
				GateModel gate = new GateModel();
				gate.isForComple = true;
				gateModels.add(gate);
			}
		}
	}
	
	/**
	 * Returns true when the form is invalid, after showing a toast. Callers stop on true. The name
	 * is checked first, then the address.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			AppUtils.showResToast(mActivity, R.string.string_namenotNull);
			return true;
		}
		if (TextUtils.isEmpty(ipInput.getText().toString().trim())) {
			AppUtils.showResToast(mActivity, R.string.string_addrCannotNull);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Ignores a repeated tap caught by isDoubleClick.
		if (AppUtils.isDoubleClick())
			return;
		if (validateInput())
			return;

		// An IP literal saves right away on this thread. Any other text must pass isHostName
		// first, and the port is required on both paths.
		if (AppUtils.isIpAddress(ipInput.getText().toString())) {
			if (TextUtils.isEmpty(portInput.getText().toString())) {
				AppUtils.showResToast(mActivity, R.string.string_portCannotNull);
				return;
			}
			saveGate();
			
		} else {
			if (TextUtils.isEmpty(portInput.getText().toString())) {
				AppUtils.showResToast(mActivity, R.string.string_portCannotNull);
				return;
			}
			if (!AppUtils.isHostName(ipInput.getText().toString().trim())) {
				AppUtils.showResToast(mActivity, R.string.string_addrformError);
				return;
			}

			// The loading dialog covers the wait for host-name resolution.
			LoadingDialog.showWithCallback(mActivity, false, true, null);

			// 域名解析
			Handler callbackHandler = new Handler(new GateDomainCheckHandler(this));
			// The Handler is created on the click's thread, the main thread, so
			// GateDomainCheckHandler gets the resolve result there rather than on the worker
			// thread.
			this.scanTask = new GateDomainResolveTask(this, callbackHandler);
			new Thread(this.scanTask).start();

		}
	}
	
	final void saveGate(){
		
		// 保存密码、IP/端口/名称

		if (!AppUtils.isEmpty(savedPassword)) {
			// When savedPassword is set, the trimmed input must match it exactly and the saved
			// value is stored under sn. Otherwise the input must be at least 4 characters and pass
			// isValidPassword before it is stored. The preference is written before the port is
			// parsed.
			if (!passwordInput.getText().toString().trim().equals(savedPassword)) {
				AppUtils.showTextToast(this.mActivity, "密码不正确！");
				return;
			}
			DevicePrefs.setDefaultPrefString(this.mActivity, sn, savedPassword);
		} else {
			if (passwordInput.getText().toString().trim().length() < 4) {
				AppUtils.showInputError(this.mActivity, passwordInput,
						R.string.string_pswLengthless4);
				return;
			}
			if (!AppUtils.isValidPassword(passwordInput.getText().toString().trim())) {
				AppUtils.showInputError(this.mActivity, passwordInput,
						R.string.string_pswFormatError);
				return;
			}
			DevicePrefs.setDefaultPrefString(this.mActivity, sn,
					passwordInput.getText().toString().trim());
		}

		String rawAddress = ipInput.getText().toString();
		// Everything up to and including the first "//" is dropped, so "abc//host" becomes "host".
		String useFullAddress = rawAddress.contains("//") ? rawAddress
				.substring(rawAddress.indexOf("//") + 2, rawAddress.length())
				: rawAddress;
		((GateModel) gateModels.get(selectedIndex)).ip = useFullAddress;
		// The port is trimmed here, so " 80 " becomes 80. Whitespace-only or non-numeric text
		// shows string_portError and returns, with the selected door's ip already set.
		try {
			((GateModel) gateModels.get(selectedIndex)).port = Integer
					.valueOf(portInput.getText().toString().trim());
		} catch (NumberFormatException e) {

			AppUtils.showResToast(mActivity, R.string.string_portError);
			return;
		}
		// Copies the selected door's ip and port to every real door with the same sn, so all doors
		// of the controller end up with one address.
		for (int i = 0; i < gateModels.size(); i++) {
			if (!((GateModel) gateModels.get(i)).isForComple
					&& ((GateModel) gateModels.get(i)).sn
							.equals(((GateModel) gateModels.get(selectedIndex)).sn)) {
				((GateModel) gateModels.get(i)).ip = ((GateModel) gateModels
						.get(selectedIndex)).ip;
				((GateModel) gateModels.get(i)).port = ((GateModel) gateModels
						.get(selectedIndex)).port;
			}
		}

		AppUtils.hideKeyboard(nameInput);
		// Joins the real door names with "◆": doors "A" and "B" give "A◆B" once deleteCharAt drops
		// the trailing separator. At least one real door must exist, or deleteCharAt(-1) throws.
		StringBuffer buf = new StringBuffer();
		for (GateModel g : (List<GateModel>) gateModels) {
			if (!g.isForComple)
				buf.append(g.name + "◆");
		}
		buf.deleteCharAt(buf.length() - 1);
		// Create path: each real door is inserted in its own transaction with DataMark 1. A
		// failure shows a toast and returns, leaving earlier doors inserted. The slaver row is
		// inserted only when none exists yet for the door's sn.
		if (isCreate) {
			for (GateModel g : (List<GateModel>) gateModels) {
				if (!g.isForComple) {
					// 插入数据库新门禁信息
					SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
					db.beginTransaction();
					try {
						db.execSQL("insert into gate_table (masterID, name, sn, num, status, ip, port, lastTime ,DataMark) values(?,?,?,?,?,?,?,?,?)",
								new Object[]{g.masterID, g.name, g.sn, g.num,
								g.status, g.ip, g.port,
								g.lastTime, 1});
						db.setTransactionSuccessful();
					} catch (SQLException e) {
						AppUtils.showTextToast(mActivity, "保存失败！");
						return;
					} finally {
						db.endTransaction();
						db.close();
					}
					if (!SlaverDao.hasSlaverWithSn(mActivity, g.sn)) {// 数据库不存在时插入
						SlaverModel master = SlaverModel.GateModel2SlaveModel(
								mActivity, g, buf.toString());
						SlaverDao.insertSlaver(mActivity, master);
					}
				}
			}
		} else {
			// Edit path: each real door is updated through GateDao. The slaver_table row for the
			// sn is rewritten only once, from the first real door, with DataMark 2 and the joined
			// names.
			boolean updateDone = false;
			for (GateModel g : (List<GateModel>) gateModels) {
				if (!g.isForComple) {
					// 更新gate_table
					GateDao.updateGate(mActivity, g);
					// 更新门禁栏位设备，只更新一次
					if (!updateDone) {
						SlaverModel master = SlaverModel.GateModel2SlaveModel(
								mActivity, g, buf.toString());
						SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
						db.beginTransaction();
						try {
							db.execSQL("update slaver_table set ID = ?,name = ?,type = ?,mac = ?,remoterID = ?,lastTime = ?,m_format_id = ?,m_code = ?,DataMark = ? where sn = ?",
									new Object[]{master.ID, master.name,
									master.type, master.mac, master.remoterID,
									master.lastTime, master.m_format_id,
									master.m_code, 2, master.sn});
							db.setTransactionSuccessful();
						} catch (SQLException e) {
							AppUtils.showTextToast(mActivity, "保存失败！");
							return;
						} finally {
							db.endTransaction();
							db.close();
						}
						updateDone = true;
					}
				}
			}
		}
		// Reached only when no step returned early. It reports (48, 1) to the host listener.
		mListener.onPositionChanged(48, 1);
		
		
	}
	
	public void clickGate(View v){
		// Taps closer together than the isFastClick(300) window are ignored.
		if(AppUtils.isFastClick(300))
			return;
		// 陷阱，选中时先将本次填写的门-0保存信息，然后再切换
		if(validateInput())
			return;

			// Before switching doors, the address must be an IP or a host name and the port must
			// be filled in.
			if (AppUtils.isIpAddress(ipInput.getText().toString())
					|| AppUtils.isHostName(ipInput.getText().toString().trim())) {

				if (TextUtils.isEmpty(portInput.getText().toString())) {
					AppUtils.showResToast(mActivity, R.string.string_portCannotNull);
					return;
				}
				// Each grid cell's tag holds its door index. The toast below shows it 1-based.
				int index = (Integer) v.getTag();
				// 拦截空门
				if (((GateModel) gateModels.get(index)).isForComple) {
					AppUtils.showTextToast(mActivity, mActivity.getResources().getString(
							R.string.string_nosupportTheDoor)
							+ (index + 1));
					return;
				}
				// selectedIndex is set first, so the typed ip and port are written into the
				// clicked door and then copied to the others with its sn. The name is not saved
				// here.
				selectedIndex = index;
				// 将未点击的门-0的信息保存
				((GateModel) gateModels.get(selectedIndex)).ip = ipInput
						  .getText().toString();
				try {
					((GateModel) gateModels.get(selectedIndex)).port = Integer
							.valueOf(portInput.getText().toString());
				} catch (NumberFormatException e) {
					AppUtils.showResToast(mActivity, R.string.string_portError);
					return;
				}

				// The loop stops at the first placeholder, so isSelected is updated only for the
				// real doors before it.
				for (int i = 0;i<gateModels.size();i++) {
					if(!((GateModel) gateModels.get(i)).isForComple){
						if (((GateModel) gateModels.get(i)).sn
								.equals(((GateModel) gateModels.get(selectedIndex)).sn)) {
							((GateModel) gateModels.get(i)).ip = ((GateModel) gateModels
									.get(selectedIndex)).ip;					
							((GateModel) gateModels.get(i)).port = ((GateModel) gateModels
									.get(selectedIndex)).port;					
						}
					}else{
						break;
					}
					((GateModel) gateModels.get(i)).isSelected = i == index;
					
				}
				
				// Redraws the grid so the new selection is shown.
				gridPager.refresh();

				// gate配置信息切换为模块0-x
				ipInput.setText(((GateModel) gateModels.get(selectedIndex)).ip);
				// The form is refilled from the newly selected door.
				ipInput.setSelection(((GateModel) gateModels.get(selectedIndex)).ip
						.length());
				portInput.setText((new StringBuilder()).append(
						((GateModel) gateModels.get(selectedIndex)).port).toString());
				portInput.setSelection((new StringBuilder()).append(
						((GateModel) gateModels.get(selectedIndex)).port).toString()
						.length());
				nameInput.setText(((GateModel) gateModels.get(selectedIndex)).name);
				nameInput.setSelection(((GateModel) gateModels.get(selectedIndex)).name
						.length());

			} else

			{
				// Text that is neither an IP nor a host name only shows a toast, and the selection
				// stays as it was.
				AppUtils.showResToast(mActivity, R.string.string_addrformError);

			}
	}

}
