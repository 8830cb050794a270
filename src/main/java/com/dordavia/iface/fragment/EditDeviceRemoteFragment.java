/*
 * Renames either a fixed remote or a custom remote, and the fixed remote wins when both are passed
 * in. onActivityCreated fills the name field from whichever model is present and wires the submit
 * button and title bar. On submit, a fixed remote is saved through RemoterDao and SlaverDao. A
 * custom remote is saved with direct SQL to slaver_table and cusRemote_table, each in its own
 * transaction with DataMark 2. After saving, mListener is notified.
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

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppUtils;

public class EditDeviceRemoteFragment extends BaseFragment implements
		View.OnClickListener {
	private final String TAG = "EditDeviceRemoteFragment";
	private RemoterModel remoter;
	private CusRemoteModel cusRemote;
	private Button submitButton;
	EditText nameEdit;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		/* 界面 */
		View rootView = inflater.inflate(
				R.layout.fragment_edit_device_remotername, container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* 界面 */
		nameEdit = (EditText) mActivity.findViewById(R.id.et_slave_name);
		if (mArguments != null){
			remoter = (RemoterModel) mArguments.get("remoterModel");
			cusRemote = (CusRemoteModel) mArguments.get("cusRemoteModel");
		}
		// 获取语言资源类
		String[] stringArray = getResources()
				.getStringArray(R.array.slave_edit);
		// If neither model is present, the name field starts empty.
		if (remoter != null) {
			nameEdit.setText(remoter.name);
			nameEdit.setSelection(remoter.name.length());
		} else if (cusRemote != null) {
			nameEdit.setText(cusRemote.DeviceName);
			nameEdit.setSelection(cusRemote.DeviceName.length());
		}
		submitButton = (Button) mActivity.findViewById(R.id.slave_submit);
		submitButton.setOnClickListener(this);
		View view = mActivity.findViewById(R.id.edit_device_detail);
		TitleBar.fillTitleBarText(mActivity, view, stringArray[1],
				R.drawable.icon_titlebar_back,new EditRemoteBackClickListener(this),
				0, null);
		nameEdit.addTextChangedListener(nameWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slave_submit:
			AppUtils.hideInputFrom(nameEdit);
			String inputDeviceName = nameEdit.getText().toString()
					.trim();
			if (TextUtils.isEmpty(inputDeviceName)) {
				AppUtils.showToast(mActivity, R.string.string_inputDeviceName);
				return;
			}
			if (remoter != null) {
				remoter.name = inputDeviceName;
				// Only the fixed-remote path refreshes a last-modified time.
				remoter.lastTime = AppUtils.currentTime();
				// 数据库存储Remoter
				RemoterDao.updateRemoter(mActivity, remoter);
				SlaverDao.updateSlaver(mActivity,
						SlaverModel.Remoter2Slave(mActivity, remoter));
			} else if (cusRemote != null) {
				cusRemote.DeviceName = inputDeviceName;
				// 更新Slaver名称
				SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
				db.beginTransaction();
				try {
					// Slaver rows are matched on remoterID against the custom remote's SlaveCode.
					db.execSQL("update slaver_table set name = ?, DataMark = ? where remoterID=?",
							new Object[] { cusRemote.DeviceName, 2, cusRemote.SlaveCode });
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					AppUtils.showToastText(mActivity, "保存失败");
					return;
				} finally {
					db.endTransaction();
					db.close();
				}
				// 更新自定义遥控器名称
				if (mActivity != null && !AppUtils.isEmpty(cusRemote.DeviceName)
						&& !AppUtils.isEmpty(cusRemote.SlaveCode)) {
					SQLiteDatabase cusDb = new DatabaseHelper(mActivity).getWritableDatabase();
					cusDb.beginTransaction();
					try {
						cusDb.execSQL("update cusRemote_table set DeviceName =?,DataMark = ? where SlaveCode =?",
								new Object[] { cusRemote.DeviceName, 2, cusRemote.SlaveCode });
						cusDb.setTransactionSuccessful();
					} catch (SQLException e) {
						AppUtils.showToastText(mActivity, "保存失败");
						return;
					} finally {
						cusDb.endTransaction();
						cusDb.close();
					}
				}
			}
			// Also reached when neither model was passed, so a non-empty name with nothing to save
			// still notifies the listener.
			mListener.onPositionChanged(53, 1);
			break;
		default:
			break;
		}
	}

	TextWatcher nameWatcher = new EditRemoteTextWatcher(this);
}
