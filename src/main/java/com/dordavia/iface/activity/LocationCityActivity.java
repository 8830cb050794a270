/*
 * City picker built around an expandable list of hot cities with a header location button, an
 * alphabet side bar, and a separate search list filtered from searchAdapter.sortedCities.
 * Broadcast receivers registered in onCreate are unregistered in onDestroy, and city data is
 * prepared on a background thread. Picking a city stores it as the "LastLocationCity" pref and
 * returns it in the "City" extra with RESULT_OK. The first window focus performs a click on the
 * header layout.
 */
package com.dordavia.iface.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.dordavia.adapter.CityExpandableAdapter;
import com.dordavia.adapter.CityListAdapter;
import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.MyApplication;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.model.CityCodeModel;
import com.dordavia.util.AppUtils;
import com.dordavia.view.SideBar;

import java.util.ArrayList;
import java.util.List;

// 城市选择界面
@SuppressLint("DefaultLocale")
public class LocationCityActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private SideBar sideBar;
	private LinearLayout headLayout;

	private BroadcastReceiver cityDataReceiver, searchDataReceiver;
	private BroadcastReceiver locationReceiver;

	Button locateButton;
	Context context;

	ExpandableListView cityListView;
	ListView searchListView;

	CityListAdapter searchAdapter;
	CityExpandableAdapter cityAdapter;

	EditText searchEdit;
	ImageView searchIcon;

	com.baidu.location.LocationClient locationClient;

	boolean initialized = false;

	/**
	 * search_content is the same view as searchEdit, so it ends up with two watchers: this one,
	 * added last in onCreate, and LocationCitySearchWatcher.
	 */
	TextWatcher searchWatcher = new CityInputTextWatcher(this);;
	private boolean firstFocus = true;

	// 按城市名或拼音首字母过滤搜索结果
	void filterCities(String keyword) {
		// An empty keyword hides the search list and leaves its adapter as it was.
		if (!AppUtils.isEmpty(keyword)) {
			List<CityCodeModel> list = new ArrayList<CityCodeModel>();
			// A city matches if its Value contains the keyword. A one-letter keyword also matches
			// on SortLetters1, and a two-letter keyword matches when its first letter is in
			// SortLetters1 and its second in a non-empty SortLetters2. For example, "bj" matches
			// 'B' in SortLetters1 and 'J' in SortLetters2. Letters are upper-cased first.
			for (CityCodeModel model : (List<CityCodeModel>) searchAdapter.sortedCities) {
				if (model.Value.indexOf(keyword.toString()) != -1) {
					list.add(model);
				} else if (keyword.toString().length() == 1 && model.SortLetters1.indexOf(keyword.toString().toUpperCase()) != -1) {
					list.add(model);
				} else if (keyword.toString().length() == 2
						&& model.SortLetters1.indexOf(keyword.toString().toUpperCase().subSequence(0, 1).toString()) != -1
						&& !AppUtils.isEmpty(model.SortLetters2)
						&& model.SortLetters2.indexOf(keyword.toString().toUpperCase().subSequence(1, 2).toString()) != -1) {
					list.add(model);
				}
				// The adapter and visibility are updated inside the loop, so with no sorted cities
				// the list is never shown.
				searchAdapter.cities = list;
				searchAdapter.setCities(list);
				searchListView.setVisibility(View.VISIBLE);
			}
		} else {
			searchListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the button text and client options (battery-saving mode, gcj02 coordinates, GPS off,
	 * full address) through setLocOption.
	 */
	void startLocation() {
		locateButton.setText("正在定位...");
		LocationClientOption.LocationMode mode = LocationClientOption.LocationMode.Battery_Saving;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mode);
		option.setCoorType("gcj02");
		option.setNeedDeviceDirect();
		option.setOpenGps(false);
		option.setAddrType("all");
		locationClient.setLocOption(option);
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden three ways before finishing, so it does not stay up over the
		// previous screen.
		AppUtils.hideKeyboard(searchEdit);
		AppUtils.hideKeyboard(this);
		AppUtils.hideKeyboard(this, searchEdit);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_city);
		context = this;
		locationClient = ((MyApplication) getApplication()).locationClient;

		TitleBar.showTitleBar(this, null, R.string.string_cityLocation);

		cityListView = (ExpandableListView) findViewById(R.id.City_ExpandableListView);
		View headView = LayoutInflater.from(context).inflate(R.layout.item_city_headview, null);

		headLayout = (LinearLayout) (headView.findViewById(R.id.LL_warp));

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		searchEdit = (EditText) findViewById(R.id.search_content);
		searchIcon = (ImageView) findViewById(R.id.imv_search);
		locateButton = (Button) headView.findViewById(R.id.location);

		// The header is added before setAdapter below, the order ListView requires on older
		// Android versions.
		cityListView.addHeaderView(headView);

		searchListView = (ListView) findViewById(R.id.City_search_listView);
		cityDataReceiver = new CityListRefreshReceiver(this);
		AppUtils.registerReceiver(context, cityDataReceiver, "ACTION_InitCityDataSucceed");
		searchDataReceiver = new LocationCityRefreshReceiver(this);
		AppUtils.registerReceiver(context, searchDataReceiver, "ACTION_InitAllCityDataSucceedForSearch");
		locationReceiver = new LocationCityLocationReceiver(this);
		AppUtils.registerReceiver(this, locationReceiver, "locationAction");

		cityAdapter = new CityExpandableAdapter(context);
		cityAdapter.fillHotCities();

		cityListView.setAdapter(cityAdapter);

		cityAdapter.notifyDataSetChanged();

		searchAdapter = new CityListAdapter(context);
		searchListView.setAdapter(searchAdapter);

		searchListView.setOnItemClickListener(this);
		cityListView.setOnChildClickListener(this);
		cityListView.setOnGroupClickListener(this);
		// Groups 0 and 1 are expanded, so the adapter must hold at least two groups after
		// fillHotCities.
		cityListView.expandGroup(0);
		cityListView.expandGroup(1);

		TextView notice = (TextView) findViewById(R.id.txtdialog);

		notice.setVisibility(View.INVISIBLE);
		sideBar.setTextView(notice);
		sideBar.setVisibility(View.VISIBLE);
		sideBar.setOnTouchingLetterChangedListener(new CityLetterSelectListener(this));

		searchIcon.setOnClickListener(new LocationCitySearchClearListener(this));
		EditText mEtSearchContent = (EditText) findViewById(R.id.search_content);
		mEtSearchContent.addTextChangedListener(new LocationCitySearchWatcher(this));
		mEtSearchContent.setOnEditorActionListener(new CitySearchEditorListener(this, mEtSearchContent));

		// City data is built off the main thread; its completion is expected through the broadcast
		// receivers registered above.
		new Thread(new CityDataInitRunnable(this)).start();
		// The button shows the last chosen city, or otherwise a prompt to retry locating.
		if (!AppUtils.isEmpty(AppUtils.getPref(context, "LastLocationCity"))) {
			locateButton.setText(AppUtils.getPref(context, "LastLocationCity"));
		} else {
			locateButton.setText("定位失败,点击重新定位");

		}
		headLayout.setOnClickListener(new LocationCityLocateClickListener(this));

		AppUtils.hideKeyboard(this);

		// 设置拖动条
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(AppUtils.dpToPx(this, 30), AppUtils.getScreenHeight(this) - AppUtils.getStatusBarHeight(this) - AppUtils.dpToPx(this, 100));
		params.setMargins(0, AppUtils.dpToPx(this, 5), 0, AppUtils.dpToPx(this, 5));
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		sideBar.setLayoutParams(params);
		searchEdit.addTextChangedListener(searchWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if set, and the shared location client is stopped.
		if (cityDataReceiver != null) {
			this.unregisterReceiver(cityDataReceiver);
		}

		if (searchDataReceiver != null) {
			this.unregisterReceiver(searchDataReceiver);
		}

		if (locationReceiver != null) {
			this.unregisterReceiver(locationReceiver);
		}
		
		if(locationClient != null){
			locationClient.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CityCodeModel city = (CityCodeModel) parent.getAdapter().getItem(position);

		selectCity(city);
	}

	void selectCity(CityCodeModel city) {
		// A null city does nothing. Otherwise the result is set before onBackPressed finishes,
		// which also hides the keyboard.
		if (city != null) {
			AppUtils.setPref(context, "LastLocationCity", city.Value);

			Intent intent = new Intent();
			intent.putExtra("City", city.Value);
			setResult(Activity.RESULT_OK, intent);
			onBackPressed();
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		CityCodeModel cityModel = (CityCodeModel) cityAdapter.getChild(groupPosition, childPosition);
		selectCity(cityModel);
		// Returning false leaves the default child-click handling in place.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes group clicks, so the expanded groups cannot be collapsed.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// firstFocus limits the header click to the first focus change, not each later refocus.
		if (firstFocus) {
			headLayout.performClick();
			firstFocus = false;
		}
	}
}
