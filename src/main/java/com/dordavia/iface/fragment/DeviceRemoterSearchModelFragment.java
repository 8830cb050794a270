/*
 * Lets the user narrow a list of remote-control models by keyword and sends the chosen model back
 * by broadcast before leaving the screen. onActivityCreated takes the model list and device type
 * from the arguments, builds the adapter, wires the input, search icon and back button, and hides
 * the list until a keyword arrives. searchModels writes the filtered result into adapter.items,
 * and onItemClick indexes that same list by position, so the visible rows and the lookup stay in
 * step.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.adapter.ModelSearchAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.iface.R;
import com.dordavia.iface.model._ModelsModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceRemoterSearchModelFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private final String tag = "AddDeviceRemoterListFragment";

	private View rootView;
	private TextView searchIcon;
	private ImageView backButton;
	private ListView remoterList;
	EditText searchInput;

	ModelSearchAdapter adapter;

	private int deviceType;
	/**
	 * Raw list from the "mCodeList" argument, passed as-is to the adapter as its source items.
	 */
	private List codeList;

	// 按型号过滤列表，showEmptyTip为true时无结果给出提示
	static void searchModels(DeviceRemoterSearchModelFragment fragment, String keyword, boolean showEmptyTip) {
		// An empty keyword hides the list rather than showing every model. Matching is a
		// case-insensitive substring test, so "ab" matches a label "XAB-12".
		if (!AppUtils.isEmpty(keyword)) {
			List list = new ArrayList<>();
			for (_ModelsModel model : (List<_ModelsModel>) fragment.adapter.originalItems) {
				if (model.m_lablemodelForsearch.toLowerCase().contains(keyword.toLowerCase())) {
					list.add(model);
				}
			}
			// Both the field and setItems get the filtered list because onItemClick reads
			// adapter.items by position. originalItems is only read, so each new keyword filters
			// the full set again.
			fragment.adapter.items = list;
			fragment.adapter.setItems(list);
			fragment.setListVisible(true);
			// With showEmptyTip false, an empty result just shows an empty list and no toast.
			if (showEmptyTip && list.size() == 0) {
				AppUtils.showTextToast(fragment.mActivity,
						fragment.mActivity.getString(R.string.string_no_serch_result));
			}
		} else {
			fragment.setListVisible(false);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_device_remoter_search, container,
				false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments no views are looked up and no listeners are attached, so the screen
		// does nothing.
		if (mArguments != null) {
			//取得型号列表
			codeList= (List) mArguments.getSerializable("mCodeList");
			//类型
			deviceType = mArguments.getInt("deviceType");
			remoterList = (ListView) rootView.findViewById(R.id.SearchRemoterList);
			searchInput =  (EditText) rootView.findViewById(R.id.etSearch);
			searchIcon =  (TextView) rootView.findViewById(R.id.ImIconSearch);
			backButton = (ImageView) rootView.findViewById(R.id.iv_back);
			searchInput.setHint("请输入遥控器型号搜索...");
			adapter = new ModelSearchAdapter(mActivity,codeList,deviceType); 
			remoterList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			remoterList.setOnItemClickListener(this);
			searchInput.addTextChangedListener(new SearchTextWatcher(this));
			searchIcon.setOnClickListener(new SearchClickListener(this));
			backButton.setOnClickListener(new BackClickListener(this));
			
			
			// Focus and the soft keyboard are requested together so typing can start at once.
			searchInput.setFocusable(true);
            searchInput.requestFocus();
            AppUtils.openSoftInput(mActivity);
            AppUtils.showSoftInput(searchInput);
			
			//隐藏列表
			setListVisible(false);
		}
	}
	
	private void setListVisible(boolean isVisble){
		if(isVisble){
			remoterList.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the list's layout space, unlike GONE.
			remoterList.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//清空上一次保留的数据
		searchInput.setText("");
		AppUtils.hideSoftInput(mActivity, searchInput);
		//获取遥控器型号
		_ModelsModel mCodeLists_remoter = (_ModelsModel) adapter.items.get(position);
		//返回码库信息给遥控器
		Intent intent = new Intent();
		// Receivers must use this exact extra key and action string to get the selected model.
		intent.putExtra("current_ModelsModel", mCodeLists_remoter);
		intent.setAction("Action_SelectedTheSearchRomoter");
		//发送广播
		mActivity.sendBroadcast(intent);
		//关闭本页面
		mActivity.onBackPressed();
	}
	
	
}
