/*
 * Shows the stored gate controllers in a swipe-menu list, opens the edit screen on tap, and offers
 * deletion on long press or through the swipe menu. onActivityCreated loads every GateDao record,
 * converts it with GateModel.getGateControlList, and gives that same list to the adapter, so list
 * positions index gateModels directly. An optional "tcpLists" argument supplies the adapter's
 * connections. Deletion is handed to GateDeleteDbTask, which gets the model and its position
 * through the confirmation dialog.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dordavia.adapter.GateControlAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.GateDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.TcpListMode;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;
import com.dordavia.view.SwipeMenuListView;

import java.util.List;

public class EditDeviceGateControlFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final String tag = "EditDeviceGateControlFragment";
	private View rootView;

	private SwipeMenuListView gateList;

	// 从数据库取出的列表信息
	List gateModels;
	// 门禁的适配器
	GateControlAdapter adapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_device_gate_control,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Reports position (49, 0) to the host listener before the title bar and list are built.
		mListener.onPositionChanged(49, 0);
		TitleBar.showTitleBar(mActivity, rootView,
				R.string.string_controller);
		gateList = (SwipeMenuListView) rootView
				.findViewById(R.id.gateControlList);

		// 从数据库取出所有门禁信息
		gateModels = GateModel.getGateControlList(GateDao.loadAll(mActivity));

		adapter = new GateControlAdapter(mActivity);
		// adapter.items and gateModels are the same list object, so the indexes used in
		// onItemLongClick and onItemClick refer to the same gate.
		adapter.items = gateModels;

		// Opened from the home list it has no arguments; the tcpLists entry itself is optional.
		TcpListMode t = this.mArguments == null ? null : (TcpListMode) this.mArguments
				.getSerializable("tcpLists");
		// Without the argument, or with a null entry, the adapter's connections are left as
		// GateControlAdapter sets them.
		if (t != null) {
			adapter.connections = t.tcpLists;
		}

		gateList.setAdapter(adapter);
		gateList.setOnItemClickListener(this);

		// 创建滑动菜单
		DeleteMenuCreator creator = new DeleteMenuCreator(this);
		// Long click and the swipe menu are both wired up. DeleteMenuCreator builds the menu
		// items, and GateItemLongClickListener handles taps on them.
		gateList.setOnItemLongClickListener(this);
		gateList.setMenuCreator(creator);

		// 设置菜单项的点击事件
		gateList.setOnMenuItemClickListener(new GateItemLongClickListener(this));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		GateModel g = (GateModel) gateModels.get(position);

		// The character at index 5 of sn is read as the door count, so an sn with '2' there gives
		// c = 2. An sn that is too short or has a non-digit there throws, and the catch falls back
		// to 1.
		int c;
		try {
			c = Integer.parseInt(g.sn.substring(5, 6));
		} catch (Exception e) {
			c = 1;
		}
		// 长按删除时正要删除的门禁项
		String gateNameDele = c == 1 ? "一门控制器"
				: c == 2 ? "两门控制器" : "四门控制器";

		// c = 1 picks the first label and c = 2 the second. Any other value, such as 3 or 4, picks
		// the third. The label is appended to string_sureDele followed by " ？".
		String gateMsDeleHint = mActivity.getResources().getString(
				R.string.string_sureDele)
				+ gateNameDele + " ？";

		// No deletion happens here. GateDeleteDbTask, built with the model and its position, is
		// passed to the dialog as its action.
		MessageDialog.showTipText(mActivity, R.string.tip, gateMsDeleHint,
				new GateDeleteDbTask(this, g, position));

		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	// 点击事件，打开编辑门禁界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// isCreate false together with the gate's sn makes EditDeviceGateFragment load the
		// existing doors by sn instead of building new ones.
		Fragment fragment = new EditDeviceGateFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sn", ((GateModel) adapter.items.get(position)).sn);
		bundle.putBoolean("isCreate", false);
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
				R.anim.out_to_left, R.anim.in_from_left,
				R.anim.out_to_right);
		// add, not replace, keeps this list under the edit screen, and the back-stack entry makes
		// Back return to it.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.main_content, fragment);

		// The gatePageKey flag and position (50, 0) are recorded before the transaction is
		// committed.
		AppUtils.saveBoolean(mActivity, AppConstants.gatePageKey,
				true);
		mListener.onPositionChanged(50, 0);
		fragmentTransaction.commit();
	}

}
