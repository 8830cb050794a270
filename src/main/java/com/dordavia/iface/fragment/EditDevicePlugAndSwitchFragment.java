/*
 * Creates or edits a plug, switch or door-lock record, letting the user name it and pick one of
 * six type icons. With no model in the arguments but a mac, onActivityCreated builds a new
 * SocketModel and derives deviceKind from the tag; with neither, it stops after attaching the name
 * watcher. Door locks (baseType 16) may only use the sixth icon, and every other device may only
 * use the first five. Tapping an icon sets selectedType, copies the icon's tag into the name field
 * and stores the type on the model. Submit checks the name, inserts or updates the database rows,
 * and then notifies mListener.
 */
package com.dordavia.iface.fragment;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.util.List;

public class EditDevicePlugAndSwitchFragment extends BaseFragment implements
		View.OnClickListener {
	private final String TAG = "EditDevicePlugAndSwitchFragment";
	private SocketModel socketModel;
	private String mac;
	/**
	 * Replaced by the "HardWareType" argument, which can be null; a null value matches none of the
	 * names in onActivityCreated, so no default type is chosen.
	 */
	private String hardWareType = "switch";
	/**
	 * The submit check tests socketModel.type against -1, not this field.
	 */
	private int selectedType = -1;// 未选中类型
	private int deviceKind;
	private Button submitButton;
	private ImageView type1Icon, type2Icon, type3Icon, type4Icon, type5Icon,
			type6Icon;
	EditText nameEdit;
	private boolean isNewDevice;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		/* 界面 */
		View rootView = inflater.inflate(R.layout.fragment_edit_device_switch,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* 界面 */
		nameEdit = (EditText) mActivity.findViewById(R.id.et_slave_name);
		// mArguments is not null-checked here, so the fragment requires an arguments bundle.
		socketModel = (SocketModel) mArguments.get("switchModel");
		mac = mArguments.getString("mac");
		hardWareType = mArguments.getString("HardWareType");
		final String tag = mArguments.getString("tag");
		// 获取语言资源类
		String[] stringArray = getResources()
				.getStringArray(R.array.slave_edit);
		if (socketModel == null) {
			// 如果Model为空，但mac不为空则为新对象，并区分tag获类型
			if (!AppUtils.isEmpty(mac)) {
				// An empty tag counts as "0". A non-numeric tag makes Integer.parseInt throw
				// NumberFormatException.
				String tcpTag = AppUtils.isEmpty(tag) ? "0"
						: tag;
				deviceKind = Integer.parseInt(tcpTag);
				socketModel = new SocketModel();
				socketModel.mac = mac;
				socketModel.tag = deviceKind;
				// Tag "1" gives selectedType 201 and tag "0" gives 200. Any other kind leaves the
				// value at -1.
				if (deviceKind == 1) {
					selectedType = 201;
				} else if (deviceKind == 0) {
					selectedType = 200;
				}
				isNewDevice = true;
			} else {
				// On this early return no icon or submit listeners are set, and the type icon
				// fields stay null.
				nameEdit.addTextChangedListener(nameWatcher);
				return;
			}
		} else {
			// An existing model must have a non-null name, because its length sets the cursor
			// position.
			nameEdit.setText(socketModel.name);
			nameEdit.setSelection(socketModel.name.length());
			deviceKind = socketModel.tag;
			isNewDevice = false;
		}
		// 类型图标
		type1Icon = (ImageView) mActivity.findViewById(R.id.type1);
		type2Icon = (ImageView) mActivity.findViewById(R.id.type2);
		type3Icon = (ImageView) mActivity.findViewById(R.id.type3);
		type4Icon = (ImageView) mActivity.findViewById(R.id.type4);
		type5Icon = (ImageView) mActivity.findViewById(R.id.type5);
		type6Icon = (ImageView) mActivity.findViewById(R.id.type6);
		
		type1Icon.setOnClickListener(this);
		type2Icon.setOnClickListener(this);
		type3Icon.setOnClickListener(this);
		type4Icon.setOnClickListener(this);
		type5Icon.setOnClickListener(this);
		type6Icon.setOnClickListener(this);
		submitButton = (Button) mActivity.findViewById(R.id.slave_submit);
		submitButton.setOnClickListener(this);
		View view = mActivity.findViewById(R.id.edit_device_detail);
		// Title entry 0 is used for a new device and entry 1 for an edit.
		TitleBar.fillTitleBarText(mActivity, view,isNewDevice ? stringArray[0]
				 : stringArray[1], R.drawable.icon_titlebar_back,
				new EditPlugSwitchBackClickListener(this), 0, null);

		if (isNewDevice) {
			// 按硬件类型选中默认类型
			if ("switch".equalsIgnoreCase(hardWareType)) {
				socketModel.baseType = 1;
				onClick(type1Icon);
			} else if ("plug".equalsIgnoreCase(hardWareType)) {
				socketModel.baseType = 2;
				onClick(type2Icon);
			} else if ("doorlock".equalsIgnoreCase(hardWareType)) {
				socketModel.baseType = 16;
				onClick(type6Icon);
			}
		} else {
			// Existing devices only get their stored type highlighted; selectedType stays -1 until
			// an icon is tapped.
			selectTypeIcon(socketModel.type);
		}
		// This must come after setOnClickListener, which makes a view clickable again. Disabled
		// icons are dimmed to half alpha.
		if (socketModel.baseType == 16) {
			type1Icon.setClickable(false);
			type2Icon.setClickable(false);
			type3Icon.setClickable(false);
			type4Icon.setClickable(false);
			type5Icon.setClickable(false);
			type6Icon.setClickable(true);
			type1Icon.setAlpha(0.5f);
			type2Icon.setAlpha(0.5f);
			type3Icon.setAlpha(0.5f);
			type4Icon.setAlpha(0.5f);
			type5Icon.setAlpha(0.5f);
			type6Icon.setAlpha(1f);
		} else {
			type1Icon.setClickable(true);
			type2Icon.setClickable(true);
			type3Icon.setClickable(true);
			type4Icon.setClickable(true);
			type5Icon.setClickable(true);
			type6Icon.setClickable(false);
			type1Icon.setAlpha(1f);
			type2Icon.setAlpha(1f);
			type3Icon.setAlpha(1f);
			type4Icon.setAlpha(1f);
			type5Icon.setAlpha(1f);
			type6Icon.setAlpha(0.5f);
		}

		// The watcher is attached last, so the setText calls made above are not reported to it.
		nameEdit.addTextChangedListener(nameWatcher);
	}

	/**
	 * All six icons are cleared and then at most one is selected. Both 200 and 201 map to the
	 * sixth icon, and -1 or an unknown type leaves none selected.
	 */
	private void selectTypeIcon(int selectedType) {
		type1Icon.setSelected(false);
		type2Icon.setSelected(false);
		type3Icon.setSelected(false);
		type4Icon.setSelected(false);
		type5Icon.setSelected(false);
		type6Icon.setSelected(false);

		switch (selectedType) {
		case 1:
			type1Icon.setSelected(true);
			break;
		case 2:
			type2Icon.setSelected(true);
			break;
		case 3:
			type3Icon.setSelected(true);
			break;
		case 4:
			type4Icon.setSelected(true);
			break;
		case 5:
			type5Icon.setSelected(true);
			break;
		case 200:
		case 201:
			type6Icon.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Any path that does not return, including default, falls through to the code after the
		// switch, which copies the view's tag into the name.
		switch (v.getId()) {
		case R.id.type1:
			selectedType = 1;
			break;
		case R.id.type2:
			selectedType = 2;
			break;
		case R.id.type3:
			selectedType = 3;
			break;
		case R.id.type4:
			selectedType = 4;
			break;
		case R.id.type5:
			selectedType = 5;
			break;
		case R.id.type6:
			// For a kind other than 0 or 1, selectedType keeps whatever value it already had.
			if (deviceKind == 1) {
				selectedType = 201;
				AppUtils.saveBoolean(mActivity, "belCheck", true);
			} else if (deviceKind == 0) {
				selectedType = 200;
			}
			break;
		case R.id.slave_submit:
			AppUtils.hideInputFrom(nameEdit);
			socketModel.name = nameEdit.getText().toString().trim();
			if (AppUtils.isEmpty(socketModel.name)) {
				AppUtils.showToastText(mActivity, "设备名称不能为空");
				return;
			}
			List<SocketModel> socketList = SocketDao
					.listAll(mActivity);
			// A name is rejected only when a record with a different mac already uses it, with
			// case-sensitive matching. Renaming a device to its own current name therefore passes.
			if (socketList.size() > 0) {
				for (SocketModel model : socketList) {
					if (!model.mac.equals(socketModel.mac)
							&& model.name.equals(socketModel.name)) {
						AppUtils.showToast(mActivity, R.string.string_hasTheSamePlug_reName);
						return;
					}
				}
			}
			// A model whose type is still -1 stops here silently, although socketModel.name has
			// already been set.
			if (this.socketModel.type == -1
					|| TextUtils.isEmpty(this.socketModel.name)) {
				return;
			}
			socketModel.lastTime = AppUtils.currentTime();
			if (isNewDevice) {
				socketModel.masterID = DevicePrefs.getMasterMacUpper(mActivity);
				socketModel.smartTask = false;
				// 数据库存储Socket
				SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL("insert into socket_table (masterID, name, mac,baseType, type, smartTask, status, lastTime,DataMark,tag,ralayMac) values(?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { socketModel.masterID, socketModel.name, socketModel.mac,
									socketModel.baseType, socketModel.type, socketModel.smartTask ? 1 : 0,
									socketModel.status ? 1 : 0, socketModel.lastTime, 1, socketModel.tag,
									socketModel.ralayMac });
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					AppUtils.showToastText(mActivity, "保存失败");
					return;
				} finally {
					db.endTransaction();
					db.close();
				}
				// 数据库存储Slaver
				SlaverDao.insertSlaver(mActivity,
						SlaverModel.Switch2Slave(mActivity, socketModel));
			} else {
				// Edits update the socket and slaver rows, then rename every scene command row
				// that has this mac.
				SocketDao.updateSocket(mActivity, socketModel);
				SlaverDao.updateSlaver(mActivity,
						SlaverModel.Switch2Slave(mActivity, socketModel));
				// 同步场景指令中的设备名称
				SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL("update scene_cmd_table set name =?  where mac =?",
							new Object[] { socketModel.name, this.socketModel.mac });
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					AppUtils.showToastText(mActivity, "保存失败");
					return;
				} finally {
					db.endTransaction();
					db.close();
				}
			}
			// Reached only if no save step returned early.
			mListener.onPositionChanged(45, 1);
			return;
		default:
			break;
		}
		// Picking a type overwrites any typed name with the icon's tag text.
		nameEdit.setText(v.getTag().toString());
		nameEdit.setSelection(v.getTag().toString().length());
		// For the sixth icon with a kind other than 0 or 1, this stores the previous selectedType.
		this.socketModel.type = selectedType;
		// 提示选中类型
		selectTypeIcon(selectedType);
	}

	TextWatcher nameWatcher = new EditPlugSwitchTextWatcher(this);
}
