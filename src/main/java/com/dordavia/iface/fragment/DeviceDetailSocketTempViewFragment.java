/*
 * Lists the temperature-control tasks stored locally for one socket, identified by its mac. When
 * the local table has none and the user is logged in, it asks the server instead and caches the
 * reply in the same table. A tap opens an edit fragment for that task, and a long press shows a
 * delete confirmation, or a login prompt when logged out. When the server confirms a delete, the
 * row whose ID is recordId is removed locally and the list reloads. onActivityCreated must run
 * before refreshList or any callback, because it sets switchModel, the adapter and the request
 * queue that they all use.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordavia.adapter.TempTaskAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.SocketTempDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.iface.model.SocketTempModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import java.util.List;

import org.json.JSONObject;

public class DeviceDetailSocketTempViewFragment extends BaseFragment implements AdapterView.OnItemClickListener, SuccessListener, AdapterView.OnItemLongClickListener {

	private final String tag = "DeviceDetailSocketTempViewFragment";

	private ListView listView;

	private TempTaskAdapter adapter;
	private Fragment editFragment;

	private SocketModel switchModel;
	private SocketTempModel tempModel;

	/**
	 * ID of the local row that is removed when a DelFaceTimingTask reply succeeds.
	 */
	int recordId;

	com.android.volley.RequestQueue requestQueue;
	com.dordavia.util.HttpRequestHelper requestTask;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_devicedetail_temp_view, container, false);
		view.setOnTouchListener(this);
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MyApplication myApplication = (MyApplication) mActivity.getApplication();
		requestQueue = myApplication.getRequestQueue();

		Bundle args = mArguments;
		// Callers must supply this under the "switchModel" key. The same key is passed on to the
		// edit fragment.
		switchModel = (SocketModel) args.getSerializable("switchModel");

		View titleBar = mActivity.findViewById(R.id.devicedetail_tempview);
		TitleBar.fillTitleBarResId(mActivity, titleBar, R.string.string_tempcontrol, null, R.drawable.icon_titlebar_add, new TempViewClickListener(this));

		listView = (ListView) mActivity.findViewById(R.id.tempListView);
		adapter = new TempTaskAdapter(mActivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		refreshList();
	}

	public final void refreshList() {
		// The local table is read first, and the server is queried only when it yields no rows. If
		// the server also returns nothing, no rows are cached, so every refresh queries again.
		adapter.items = SocketTempDao.listByMac(mActivity, switchModel.mac);

		if (adapter.items.size() == 0) {
			mActivity.findViewById(R.id.im_notemp).setVisibility(View.VISIBLE);
			mActivity.findViewById(R.id.tv_notemp).setVisibility(View.VISIBLE);

			// Nothing stored locally: ask the server for the tasks
			if (AppUtils.isLoggedIn((Context) mActivity)) {
				requestTask = new HttpRequestHelper(mActivity, requestQueue, this);
				// Progress message shown while the query runs.
				requestTask.setProgressOptions("\u6b63\u5728\u67e5\u8be2\u4e2d...", true);
				JSONObject jsonObj = RequestBuilder.buildTypeSlaveRequest(AppUtils.getToken(mActivity), 2, switchModel.mac);
				// The reply comes back through onSucceeded with action "SelectTask".
				requestTask.requestNoTag("SelectTask", jsonObj, true);
			}
		} else {
			mActivity.findViewById(R.id.im_notemp).setVisibility(View.GONE);
			mActivity.findViewById(R.id.tv_notemp).setVisibility(View.GONE);
		}

		// In the server branch this redraws the empty list now. The fetched tasks are drawn later,
		// in onSucceeded.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false from onItemLongClick leaves the event unconsumed, so the framework can
		// still deliver a click after a long press. This flag drops that click.
		if (isItemBusy) return;
		if (AppUtils.isFastDoubleClick(300)) return;

		// Keeps the tapped task so showEditFragment can hand it to the editor.
		tempModel = (SocketTempModel) adapter.items.get(position);
		showEditFragment(false);
	}

	// Set by a long click so that the item click following it is ignored until the dialog closes
	boolean isItemBusy = false;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// This is cleared only when the delete dialog closes.
		isItemBusy = true;

		if (AppUtils.isLoggedIn((Context) mActivity)) {
			MessageDialog.showKindlyTip(mActivity, R.string.string_deleTheTempControlTask, new TempDeleteConfirmCallback(this, parent, position),
					new SocketTempViewDismissListener(this));
		} else {
			MessageDialog.showKindlyTip(mActivity, R.string.is_login, true, new LoginRedirectCallback(this));
		}

		return false;
	}

	@Override
	public void onSucceeded(String action, ErrorTip errorTip) {
		// Replies not marked enabled are ignored here.
		if (errorTip.enabled) {
			if ("DelFaceTimingTask".equals(action)) {
				SQLiteDatabase writableDatabase = new DatabaseHelper(mActivity).getWritableDatabase();
				writableDatabase.beginTransaction();
				try {
					writableDatabase.execSQL("delete from sockettemp_table where ID =? ",
							new String[]{String.valueOf(recordId)});
					writableDatabase.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					writableDatabase.endTransaction();
					writableDatabase.close();
				}
				refreshList();
			} else if ("SelectTask".equals(action)) {
				// The list is replaced before caching, so the fetched tasks appear even if the
				// inserts fail.
				adapter.items = SocketTempModel.getList(errorTip.tipTitle);
				adapter.notifyDataSetChanged();
				// Store the tasks fetched from the server locally
				SQLiteDatabase writableDatabase = new DatabaseHelper(mActivity).getWritableDatabase();
				writableDatabase.beginTransaction();
				try {
					// All inserts share one transaction. If the third of three inserts throws,
					// none of the three rows stay stored.
					for (SocketTempModel model : (List<SocketTempModel>) adapter.items) {
						writableDatabase.execSQL("insert into sockettemp_table (ID  , tempId  , mac ,tag , isEnable  , onTemp  , offTemp  , dataMark   ) values(?,?,?,?,?,?,?,?)",
								new Object[]{Integer.valueOf(model.ID), Integer.valueOf(model.tempId), model.mac,
								Integer.valueOf(model.tag), Boolean.valueOf(model.isEnable()), model.onTemp,
								model.offTemp, Integer.valueOf(model.dataMark)});
					}
					writableDatabase.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					writableDatabase.endTransaction();
					writableDatabase.close();
				}
				// Same visibility rule as refreshList, applied here to the server result.
				if (adapter.items.size() == 0) {
					mActivity.findViewById(R.id.im_notemp).setVisibility(View.VISIBLE);
					mActivity.findViewById(R.id.tv_notemp).setVisibility(View.VISIBLE);
				} else {
					mActivity.findViewById(R.id.im_notemp).setVisibility(View.GONE);
					mActivity.findViewById(R.id.tv_notemp).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Pass isNewTask as true to open an empty editor. In that case no tempModel is added to the
	 * bundle, so the editor receives only switchModel.
	 */
	void showEditFragment(boolean isNewTask) {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		editFragment = new DeviceDetailSocketTempEditFragment();
		mListener.onPositionChanged(46, 0);

		Bundle bundle = new Bundle();
		bundle.putSerializable("switchModel", switchModel);
		if (!isNewTask) {
			bundle.putSerializable("tempModel", tempModel);
		}
		editFragment.setArguments(bundle);

		// The first pair animates the forward transition, and the second pair plays when the back
		// stack pops.
		fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
		fragmentTransaction.add(R.id.main_content, editFragment);
		// Adding to the back stack lets Back remove the editor and return to this list.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

}
