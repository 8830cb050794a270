/*
 * Lists recent door-open records for one lock or for a set of gates. onActivityCreated reads
 * switchModel and snList from the arguments. With a switchModel it queries by the lock's MAC;
 * otherwise, with a non-empty snList, it joins the gate serials into one comma-separated query.
 * Both paths need a login and send "QueryFaceOpenLockRecord", whose reply reaches onSucceeded and
 * is appended to the adapter.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.model.DoorlockRecentOpenRecordModel;
import com.dordavia.iface.model.GateModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FailureCallback;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.SuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DeviceDetailDoorLockRecentlyOpenRecordFragment extends BaseFragment implements SuccessListener, FailureCallback {
    private final String tag = DeviceDetailDoorLockRecentlyOpenRecordFragment.class.getSimpleName();
    private View rootView;
    private ListView listView;
    private DoorLockRecentOpenAdapter adapter;
    /**
     * Raw list read from the arguments; its elements are cast to GateModel when the query is
     * built.
     */
    private ArrayList snList;
    SocketModel switchModel;
    private HttpRequestHelper requestHelper;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_devicedetail_doorlock_recentopen_record,
                container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If either lookup throws, the field keeps its earlier value, which is null on first
        // creation, and the branches below decide from that.
        try {
            switchModel = (SocketModel) mArguments.get("switchModel");
            snList = (ArrayList) mArguments.getSerializable("snList");
        } catch (Exception e) {
        }
        requestQueue = ((MyApplication) mActivity.getApplicationContext())
                .getRequestQueue();

        listView = (ListView) mActivity
                .findViewById(R.id.ListViewRecentOpenRecord);

        // With no switchModel the title has no device name.
        TitleBar.showTitleBarText(mActivity, rootView, switchModel == null ? " 最近开门记录"
                : switchModel.name + " 最近开门记录", 0, null);

        adapter = new DoorLockRecentOpenAdapter(this);
        listView.setAdapter(adapter);

        // A switchModel takes priority. snList is used only when switchModel is null, and if
        // neither is present nothing is requested.
        if (switchModel != null) {
            if (!AppUtils.isLoggedIn(mActivity)) {
                AppUtils.showMessage(mActivity, "你还未登录！");
            } else {
                requestHelper = new HttpRequestHelper(mActivity, requestQueue, this, null);
                requestHelper.setProgressOptions("正在获取最近开门记录...", true);
                JSONObject jsonObject = RequestBuilder.buildSlaveQueryRequest(switchModel.mac);
                requestHelper.request("QueryFaceOpenLockRecord", AppUtils.getLoginToken(mActivity), jsonObject);
            }
        } else {
            if (snList != null && snList.size() > 0) {
                queryRecentRecords();
            }
        }
    }

    /**
     * Builds the serial list by appending each gate's sn plus a comma, then dropping the last
     * comma, so serials A and B give "A,B," and then "A,B". The caller ensures the list is
     * non-empty, since an empty buffer would make deleteCharAt fail.
     */
    private void queryRecentRecords() {
        Executors.newSingleThreadExecutor();
        StringBuffer buff = new StringBuffer();

        for (GateModel gate : (ArrayList<GateModel>) snList) {
            buff.append(gate.sn + ",");
        }
        buff.deleteCharAt(buff.toString().length() - 1);
        String querySn = buff.toString();
        if (!AppUtils.isLoggedIn(mActivity)) {
            AppUtils.showMessage(mActivity, "你还未登录！");
        } else {
            requestHelper = new HttpRequestHelper(mActivity, requestQueue, this, null);
            JSONObject jsonObject = RequestBuilder.buildSlaveQueryRequest(querySn);
            requestHelper.request("QueryFaceOpenLockRecord", AppUtils.getLoginToken(mActivity), jsonObject);
        }
    }

    /**
     * Records are parsed from errorTip.tipTitle and appended rather than replacing the list, so
     * each successful reply adds to what is shown. An empty result shows a message instead.
     */
    @Override
    public void onSucceeded(String flag, ErrorTip errorTip) {
        if (errorTip.enabled) {
            if ("QueryFaceOpenLockRecord".equals(flag)) {
                List<DoorlockRecentOpenRecordModel> dataList = DoorlockRecentOpenRecordModel.getList(errorTip.tipTitle);

                if (dataList.size() == 0) {
                    AppUtils.showMessage(mActivity, "暂无开门记录！");
                } else {
                    adapter.records.addAll(dataList);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
