/*
 * Keeps the list and the local table in step across three flows. refreshList reads the table and,
 * when it is empty, asks the server with "SelectTask". That reply replaces the adapter data and
 * inserts each task. A "DelFaceTimingTask" reply deletes the row whose id is in pendingDeleteId
 * and lists again. Taps push DeviceDetailRemoterTempEditFragment with selectedTemp. The add button
 * and the long-press dialogs use helper listeners that get this fragment.
 */
package com.dordavia.iface.fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.dordavia.adapter.RemoterTempTaskAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.RemoterTempDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.RemoterTempModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the temperature tasks of one remoter from the local table. When that list is empty and the
 * user is logged in, the list is fetched from the server and cached locally. Tap edits a task; a
 * long press deletes it on the server, then locally.
 */
public class DeviceDetailRemoterTempViewFragment extends BaseFragment implements OnItemClickListener, OnItemLongClickListener, SuccessListener {
	
	private final String tag = "DeviceDetailSocketTempViewFragment";
	
	private ListView listView;
	private RemoterTempTaskAdapter adapter;
	/**
	 * Set on a long press so the item click that follows does not open the editor. Closing the
	 * delete dialog clears it.
	 */
	boolean ignoreClicks = false;
	private RemoterModel remoterModel;
	/**
	 * A new edit fragment is created for each opening.
	 */
	private Fragment editFragment;
	private RemoterTempModel selectedTemp;

	HttpRequestHelper requestTask;
	com.android.volley.RequestQueue requestQueue;
	/**
	 * Must hold the id of the task being deleted when the delete reply arrives. onSucceeded
	 * removes that local row.
	 */
	String pendingDeleteId;
	
	/**
	 * For a new task only the remoter is passed, so the editor finds no tempModel and creates one.
	 */
	void openEditFragment(boolean isNewTask)
	{
		
		FragmentTransaction ft = manager.beginTransaction();
		editFragment = new DeviceDetailRemoterTempEditFragment();
		mListener.onPositionChanged(55, 0);
		Bundle b = new Bundle();
		b.putSerializable("remoterModel", remoterModel);
		if (!isNewTask)
		{
			b.putSerializable("tempModel", selectedTemp);
		}
		editFragment.setArguments(b);
		ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
		ft.add(R.id.main_content, editFragment);
		// The back-stack entry lets the editor's onBackPressed return here.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_devicedetail_temp_view, container, false);
			rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // 初始化网络请求队列
        requestQueue = ((MyApplication)mActivity.getApplication()).getRequestQueue();
        // The arguments must exist and hold "remoterModel". Neither is null-checked.
        remoterModel = (RemoterModel)mArguments.getSerializable("remoterModel");
        new StringBuilder("温度控制列表数据").append(remoterModel);
        
        // The title bar is filled into the activity's temperature view, since no layout root is
        // kept from onCreateView.
        View rootView = mActivity.findViewById(R.id.devicedetail_tempview);
        
        // 初始化标题栏
        TitleBar.fillTitleBarResId(mActivity, rootView, R.string.string_tempcontrol, null, R.drawable.icon_titlebar_add, new TempViewLoginClickListener(this));

		// 初始化列表
		listView = (ListView)mActivity.findViewById(R.id.tempListView);
		adapter = new RemoterTempTaskAdapter(mActivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

        refreshList();
	}

	/*Обновить список*/
	public final void refreshList()
	{
		// Re-reads this remoter's tasks from the local table on every call.
		adapter.tasks = RemoterTempDao.queryTempRemoters(mActivity, remoterModel.remoterID);
		// The server is asked only when the local list is empty. If the server also returns
		// nothing, every later refresh asks again.
		if (adapter.tasks.size()==0) {
			mActivity.findViewById(R.id.im_notemp).setVisibility(View.VISIBLE);
			mActivity.findViewById(R.id.tv_notemp).setVisibility(View.VISIBLE);
			//下载
			if (AppUtils.isLoggedIn((Context) mActivity)) {
				requestTask = new HttpRequestHelper(mActivity, requestQueue, this);
				requestTask.setProgressOptions("正在查询中...", true);
				JSONObject jo = RequestBuilder.buildTypeSlaveRequest(AppUtils.getAccount(mActivity), 2,
						remoterModel.remoterID);
				requestTask.requestNoTag("SelectTask", jo, true);
			}
		}else {
			mActivity.findViewById(R.id.im_notemp).setVisibility(View.GONE);
			mActivity.findViewById(R.id.tv_notemp).setVisibility(View.GONE);
		}
		// Runs before any download reply, so the empty local list is shown until onSucceeded fills
		// it.
		adapter.notifyDataSetChanged();
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!ignoreClicks)
		{
			// Position maps straight into adapter.tasks, the list the adapter currently shows.
			selectedTemp = (RemoterTempModel)adapter.tasks.get(position);
			openEditFragment(false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,long id) {
		// Blocks the item click that can follow this long press. The dismiss listener passed below
		// is given this fragment.
		ignoreClicks = true;
		
		if(!AppUtils.isLoggedIn((Context) mActivity)){
	          MessageDialog.showKindlyTip(mActivity, R.string.is_login, true, new TempViewLoginCallback(this));
		}else{
		MessageDialog.showKindlyTip(mActivity, R.string.string_deleTherACTempTask, new TempViewDeleteCallback(this, parent, position),
				new TempViewDismissListener(this));}
		// Returning false leaves the long press unconsumed, so the item click can still fire;
		// ignoreClicks stops it opening the editor.
		return false;
	}

	@Override
	public void onSucceeded(String tag, ErrorTip msg) {
		if (msg.enabled)
    	{
    		if ("DelFaceTimingTask".equals(tag))
    		{
    			// The local row is removed only after the server confirms. refreshList then
    			// re-queries and may trigger a download if nothing is left.
    			RemoterTempDao.deleteTempRemoter(mActivity, pendingDeleteId);
    			refreshList();
    		}else if ("SelectTask".equals(tag))
    		{
    			// The adapter shows the server list even if the local insert below fails.
    			adapter.tasks = RemoterTempModel.getList(msg.tipTitle);
    			adapter.notifyDataSetChanged();
    			// 保存到本地数据库
    			SQLiteDatabase db = new DatabaseHelper(mActivity).getWritableDatabase();
    			db.beginTransaction();
    			try {
    				// Any SQLException leaves the loop before setTransactionSuccessful, so none of
    				// the rows are kept.
    				for (RemoterTempModel model : (List<RemoterTempModel>) adapter.tasks) {
    					db.execSQL("insert into remotertemp_table (ID , remoterTempID , remoterID , masterID , remoterName , tempenable , onTemp , offTemp,oncMode  ,offcMode   ,onCmd ,offCmd ,onModelstr  ,offModelstr ) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
    							new Object[]{model.ID, model.remoterTempID, model.remoterID, model.masterID,
    							model.remoterName, model.tempenable ? 1 : 0, model.onTemp, model.offTemp,
    							model.oncMode, model.offcMode, model.onCmd, model.offCmd,
    							model.onModelstr, model.offModelstr});
    				}
    				db.setTransactionSuccessful();
    			} catch (SQLException ex) {
    			} finally {
    				db.endTransaction();
    				db.close();
    			}
    			if (adapter.tasks.size()==0) {
    				mActivity.findViewById(R.id.im_notemp).setVisibility(View.VISIBLE);
    				mActivity.findViewById(R.id.tv_notemp).setVisibility(View.VISIBLE);
    			}else {
    				mActivity.findViewById(R.id.im_notemp).setVisibility(View.GONE);
    				mActivity.findViewById(R.id.tv_notemp).setVisibility(View.GONE);
    			}
    			
    		}
    		}
	}
	

}
