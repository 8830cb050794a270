/*
 * Shows the timer tasks of one socket: the list first shows rows stored locally for the socket's
 * mac, then asks the server for the current list with a "SelectTask" request. onSucceeded replaces
 * those local rows and the adapter's list with the server's answer. A tap opens the edit page for
 * that timer, and openAddPage opens the same page empty. A long press asks to delete the timer,
 * and a successful "DelFaceTimingTask" result removes the row whose ID is in selectedId.
 * onActivityCreated must run before refreshList or any request, since it sets switchModel,
 * requestQueue and the adapter.
 */
package com.dordavia.iface.fragment;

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

import com.android.volley.RequestQueue;
import com.dordavia.adapter.TimeTaskAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.iface.model.SocketTimerModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import java.util.List;

import org.json.JSONObject;

/**
 * The list registers this fragment for taps and long presses, and each HttpRequestHelper reports
 * back to it through onSucceeded.
 */
public class DeviceDetailSocketTimeViewFragment
		extends
		BaseFragment
		implements
			OnItemClickListener,
			OnItemLongClickListener,
			SuccessListener
{
	/* -- 变量声明 -- */
	// 适配器
	private TimeTaskAdapter	timerAdapter;
	// 控件
	private ListView		timerListView;
	/**
	 * A new edit fragment is built on every openEditPage call, so it never carries state from a
	 * previous edit.
	 */
	private Fragment		editFragment;
	// model
	private SocketModel		switchModel;
	/**
	 * onItemClick sets this just before openEditPage(false) reads it into the "timeModel"
	 * argument.
	 */
	private SocketTimerModel	selectedTimer;

	/**
	 * ID of the sockettimer_table row that the DelFaceTimingTask success branch deletes.
	 */
	int							selectedId;

	HttpRequestHelper	httpTask;
	/**
	 * Taken from the application object in onActivityCreated and shared by every HttpRequestHelper
	 * this fragment creates.
	 */
	RequestQueue		requestQueue;

	private final String	logTag7			= "DeviceDetailSocketTimeViewFragment";

	// 长按时屏蔽单击
	boolean	itemClickBlocked	= false;

	/**
	 * 打开添加页面
	 */
	static void openAddPage(DeviceDetailSocketTimeViewFragment fragment)
	{
		// Passing true gives the edit page flag 200 and no timeModel, so it starts with no timer.
		fragment.openEditPage(true);
	}

	/**
	 * 打开编辑页面
	 * 
	 * @param isAdd
	 */
	private void openEditPage(boolean isAdd)
	{
		FragmentTransaction ft = manager.beginTransaction();
		editFragment = new DeviceDetailSocketTimeEditFragment();

		this.mListener.onPositionChanged(44, 0);

		// 设定fragment需要的参数
		Bundle args = new Bundle();
		args.putSerializable("switchModel", this.switchModel);

		// Flag 100 means edit and comes with the selected timer. Flag 200 means add and comes with
		// only switchModel.
		if (!isAdd)
		{
			args.putSerializable("timeModel", this.selectedTimer);
			args.putInt("flag", 100);
		} else
		{
			args.putInt("flag", 200);
		}

		editFragment.setArguments(args);

		ft.setCustomAnimations(
				R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right
				);
		// The page is added rather than replaced, so this list stays underneath. With the
		// back-stack entry, Back pops the edit page and shows the list again.
		ft.add(R.id.main_content, editFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 解除单击屏蔽
	 */
	static boolean unblockItemClick(DeviceDetailSocketTimeViewFragment fragment)
	{
		fragment.itemClickBlocked = false;
		// Always returns false, so a caller can pass the result on as its own return value.
		return false;
	}

	private void querySelectTasks()
	{
		// When the user is not logged in, no request is sent and the list keeps only the local
		// rows.
		if (AppUtils.isLoggedIn(mActivity))
		{
			httpTask = new HttpRequestHelper(mActivity, requestQueue, this);
			httpTask.setProgressOptions("正在查询中...", true);
			JSONObject req =
					RequestBuilder.buildTypeSlaveRequest(
							AppUtils.getAccountId(mActivity), 1, // 指示
							// 查询
							// 定时
							// 任务
							switchModel.mac);
			// The "SelectTask" name sent here is the tag that onSucceeded matches to apply the
			// server's answer.
			httpTask.requestNoTag("SelectTask", req, true);
		}
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(
				R.layout.fragment_devicedetail_time_view, container, false);
		view.setOnTouchListener(this);
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		MyApplication myApplication =
				(MyApplication) mActivity.getApplication();
		requestQueue = myApplication.getRequestQueue();

		// The caller must put a SocketModel under "switchModel". The same key is used to pass it
		// on to the edit page.
		switchModel = (SocketModel) this.mArguments.getSerializable("switchModel");
		new StringBuilder("定时任务").append(switchModel);
		// 显示标题
		final View view = mActivity.findViewById(R.id.devicedetail_timeview);

		TitleBar.fillTitleBarResId(mActivity,
				view,// 标题界面根视图
				R.string.string_timertask,
				null,
				R.drawable.icon_titlebar_add,// 右按钮图标
				new TimerViewClickListener(this));// 事件监听

		timerListView = (ListView) mActivity.findViewById(R.id.timeListView);
		timerAdapter = new TimeTaskAdapter(mActivity);

		timerListView.setAdapter(this.timerAdapter);
		// 设置事件监听和长安事件监听实现类
		timerListView.setOnItemClickListener(this);
		timerListView.setOnItemLongClickListener(this);

		// 初次显示
		refreshList();
	}

	/**
	 * 刷新时间列表
	 */
	public final void refreshList()
	{
		// 根据插座mac查询本地定时任务
		timerAdapter.items =
				SocketTimerDao.listByMac(mActivity, switchModel.mac);
		// Local rows are shown first in both branches. The server query then runs either way, and
		// its answer replaces the list when it arrives.
		if (timerAdapter.items.size() == 0)
		{
			// 显示无定时器标签
			this.mActivity.findViewById(R.id.im_notimer).setVisibility(
					View.VISIBLE);
			this.mActivity.findViewById(R.id.tv_notimerTask).setVisibility(
					View.VISIBLE);
			querySelectTasks();
		} else
		{
			this.mActivity.findViewById(R.id.im_notimer).setVisibility(
					View.GONE);
			this.mActivity.findViewById(R.id.tv_notimerTask).setVisibility(
					View.GONE);
			querySelectTasks();
		}
		timerAdapter.notifyDataSetChanged();
	}

	// 点击列表,修改或者删除定时任务项
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Set by onItemLongClick and cleared by unblockItemClick, so the tap that Android reports
		// after an unconsumed long press does not also open the edit page.
		if (itemClickBlocked)
		{
			return;
		}

		// position indexes timerAdapter.items directly.
		selectedTimer = (SocketTimerModel) timerAdapter.items.get(position);
		openEditPage(false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		itemClickBlocked = true;
		if (!AppUtils.isLoggedIn(mActivity))
		{
			// When the user is not logged in, only a login tip appears and no delete dialog is
			// shown.
			MessageDialog.showKindlyTip(mActivity, R.string.is_login,
					true, new TimerLoginRedirectCallback(this));

			return false;
		}
		MessageDialog.showKindlyTip(
				mActivity, R.string.string_deleTheTimerTask,
				new TimerDeleteConfirmCallback(this, parent, position),
				new TimerViewDismissListener(this));
		// Returning false leaves the long press unconsumed, so Android still reports the tap
		// afterwards. This is why itemClickBlocked is set first.
		return false;
	}

	@Override
	public void onSucceeded(String requestTag, ErrorTip ret)
	{
		// A result whose enabled flag is false leaves both the list and the database unchanged.
		if (!ret.enabled)
		{
			return;
		}

		if ("DelFaceTimingTask".equals(requestTag))
		{
			SQLiteDatabase writableDatabase =
					new DatabaseHelper(mActivity).getWritableDatabase();
			// If the delete throws SQLException, setTransactionSuccessful is skipped, so
			// endTransaction rolls it back. The database is closed in either case.
			writableDatabase.beginTransaction();
			try
			{
				writableDatabase.execSQL(
						"delete from sockettimer_table where ID =? ",
						new String[]{String.valueOf(selectedId)});
				writableDatabase.setTransactionSuccessful();
			} catch (SQLException e)
			{
			} finally
			{
				writableDatabase.endTransaction();
				writableDatabase.close();
			}

			// refreshList re-reads the local rows and sends a new SelectTask query.
			refreshList();
		} else if ("SelectTask".equals(requestTag))
		{
			// The answer can arrive after the fragment has lost its activity. In that case nothing
			// is stored or drawn.
			if (this.mActivity == null)
			{
				return;
			}

			timerAdapter.items =
					SocketTimerModel.getList(ret.tipTitle);

			// 后台检测到的定时器表先清空，再更新
			SocketTimerDao.deleteByMac(mActivity, switchModel.mac);

			// 将后台检测到的定时器表更新到定时器数据库表中
			SQLiteDatabase writableDatabase =
					new DatabaseHelper(mActivity).getWritableDatabase();
			writableDatabase.beginTransaction();
			try
			{
				// Booleans are stored as 1 or 0, for example isEnable true becomes 1, and dataMark
				// is always written as 1.
				for (SocketTimerModel model : (List<SocketTimerModel>) timerAdapter.items)
				{
					writableDatabase.execSQL(
							"insert into sockettimer_table (ID,mac,tag, isEnable, isOnEnable, isOffEnable, onTime, offTime, onRequestCode, offRequestCode, week  , dataMark , timerId) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[]{Integer.valueOf(model.ID), model.mac,
									Integer.valueOf(model.tag),
									Integer.valueOf(model.isEnable ? 1 : 0),
									Integer.valueOf(model.isOnEnable ? 1 : 0),
									Integer.valueOf(model.isOffEnable ? 1 : 0),
									Integer.valueOf(model.onTime),
									Integer.valueOf(model.offTime),
									Integer.valueOf(model.onRequestCode),
									Integer.valueOf(model.offRequestCode),
									Integer.valueOf(model.week),
									Integer.valueOf(1),
									Integer.valueOf(model.timerId)});
				}
				// If any insert throws, no rows from this answer are kept. The rows for this mac
				// were already deleted outside the transaction.
				writableDatabase.setTransactionSuccessful();
			} catch (SQLException e)
			{
			} finally
			{
				writableDatabase.endTransaction();
				writableDatabase.close();
			}

			// Repeats refreshList's empty-label logic without calling it, so this answer does not
			// start another SelectTask request.
			if (timerAdapter.items.size() == 0)
			{
				// 显示无定时器标签
				this.mActivity.findViewById(R.id.im_notimer).setVisibility(
						View.VISIBLE);
				this.mActivity.findViewById(R.id.tv_notimerTask)
						.setVisibility(View.VISIBLE);
			} else
			{
				this.mActivity.findViewById(R.id.im_notimer).setVisibility(
						View.GONE);
				this.mActivity.findViewById(R.id.tv_notimerTask)
						.setVisibility(View.GONE);
			}
			timerAdapter.notifyDataSetChanged();
		}
	}
}
