/*
 * Shows the saved scenes in a list and sends the user on to add, view or delete them. onCreateView
 * inflates the layout. onActivityCreated then wires the title bar, add button, list adapter and
 * click listeners, and registers the receiver for three broadcast actions. refreshList reloads
 * scenes from SceneDao into the shared SceneAdapter and shows or hides the empty-state layout. It
 * runs on every resume and depends on the views and adapter set up in onActivityCreated, which the
 * fragment lifecycle runs first.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordavia.adapter.SceneAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SceneDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.MessageDialog;

public class MainSceneFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    public BroadcastReceiver receiver;
    private View rootView;
    private ListView sceneListView;
    private LinearLayout noSceneLayout;
    private Button addButton;
    private final String tag = "MainSceneFragment";
    SceneAdapter adapter;

    public MainSceneFragment() {
        // Built in the constructor so it already exists when onActivityCreated registers it.
        this.receiver = new SceneRefreshReceiver(this);
    }

    // Opens the add-scene page once a host and at least one device are present
    static void startAddScene(MainSceneFragment fragment) {
        // A missing host takes priority over missing devices: with no master record only the host
        // toast shows and the device table is not queried.
        if (DevicePrefs.getMasterDevice(fragment.mActivity) == null) {
            AppUtils.showToast(fragment.mActivity, R.string.string_addiFacHost_addScene);
        } else if (SlaverDao.loadAllSlavers(fragment.mActivity).size() == 0) {
            AppUtils.showToast(fragment.mActivity, R.string.string_addPlug_addScene);
        } else {
            Intent intent = new Intent(fragment.mActivity, AddDeviceActivity.class);
            intent.putExtra("type", 33);
            fragment.mActivity.startActivity(intent);
            // Called right after startActivity so the slide animation applies to this transition.
            fragment.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_scene, container, false);
        this.rootView.setOnTouchListener(this);
        return this.rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.noSceneLayout = (LinearLayout) this.mActivity.findViewById(R.id.noSceneWrap);
        TitleBar.showTitleBarWithRight(this.mActivity, this.rootView, R.string.string_scene, R.drawable.icon_titlebar_add, new SceneToggleClick(this));
        this.addButton = (Button) this.rootView.findViewById(R.id.btnAdd);
        this.noSceneLayout.setVisibility(View.GONE);
        this.addButton.setOnClickListener(new SceneEditClick(this));
        this.sceneListView = (ListView) this.rootView.findViewById(R.id.sceneListView);
        this.adapter = new SceneAdapter(this.mActivity);
        this.sceneListView.setAdapter(this.adapter);
        this.sceneListView.setOnItemClickListener(this);
        this.sceneListView.setOnItemLongClickListener(this);
        FragmentActivity activity = this.mActivity;
        BroadcastReceiver sceneReceiver = this.receiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.caidan.ACTION_UPDATE_DEVICELIST");
        filter.addAction("com.caidan.ACTION_UPDATE_HOMEHEAD");
        filter.addAction("ACTION_ScenePicChange");
        // Registered on the activity rather than the fragment, so delivery is tied to the
        // activity's context.
        activity.registerReceiver(sceneReceiver, filter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.refreshList();
        AppUtils.refreshActivity(this.mActivity);
    }

    public final void refreshList() {
        if (this.mActivity != null) {
            // Replaces the adapter's whole item list with a fresh query rather than merging, so
            // scenes removed from storage drop out of the list.
            this.adapter.items = SceneDao.queryScenes(this.mActivity);
            // The row count picks the empty state: zero scenes makes the no-scene layout VISIBLE,
            // while one or more hides it.
            if (this.adapter.items.size() > 0) {
                this.noSceneLayout.setVisibility(View.GONE);
            } else {
                this.noSceneLayout.setVisibility(View.VISIBLE);
            }
            // Needed so the ListView redraws from the replaced list.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> AdapterView, View view, int position, long id) {
        Intent intent = new Intent(this.mActivity, DeviceDetailActivity.class);
        // The scene is read back from the adapter at the tapped position and handed to the detail
        // page as the "sceneModel" extra.
        intent.putExtra("sceneModel", (SceneModel) AdapterView.getAdapter().getItem(position));
        new StringBuilder("场景详情").append((SceneModel) AdapterView.getAdapter().getItem(position));
        this.startActivity(intent);
        this.mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> AdapterView, View view, int position, long id) {
        // The confirmation callback is given the position so it knows which row was long-pressed.
        MessageDialog.showKindlyTip(this.mActivity, R.string.string_deleScene, true, new SceneToggleCallback(this, position));
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
}
