/*
 * Lists the door-lock share records of one device, page by page, and lets the user share a
 * record's unlock link by SMS, WeChat or QQ, or clear records. onActivityCreated reads the device
 * from the "switchModel" argument, builds the adapter, footer button and share popup, then loads
 * page 1. Each server call goes through a new HttpRequestHelper with this fragment as listener,
 * and onSucceeded branches on the request type string. Tapping a row stores selectedRecord and
 * shows the popup; onShown wires its options to ShareRecordClickListener, shareSelectedRecord asks
 * for the link, and the ShareLock reply is sent out through the channel chosen by the option's
 * tag.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.tencent.tauth.Tencent;
import com.dordavia.adapter.ShareRecordAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.model.DoorlockShareRecordModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FailureCallback;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.ShowCallback;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.WeChatShare;
import com.dordavia.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceDetailDoorLockShareRecordFragment extends BaseFragment implements
        View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        ShowCallback,
        SuccessListener,
        FailureCallback {
    private final String TAG = "DeviceDetailDoorLockFragment";
    private View rootView;
    /**
     * Record whose KeyState is flipped when a ShareLockEnable request succeeds; while null, that
     * reply only returns.
     */
    DoorlockShareRecordModel pendingRecord = null;
    SocketModel deviceModel;
    ShareRecordAdapter adapter;
    private SwipeMenuListView listView;

    RequestQueue requestQueue;
    HttpRequestHelper requestHelper;

    private Button footerButton;

    private FloatPopup popupWindow;
    /**
     * The tapped popup option; its tag (0, 1 or 2) picks the share channel once the ShareLock
     * reply arrives.
     */
    View shareOptionView;

    /**
     * Set by onItemClick; it gates both showing the popup and sending the ShareLock request.
     */
    DoorlockShareRecordModel selectedRecord = null;

    // Remembers the chosen share option and requests a share link for the selected record
    static void shareSelectedRecord(DeviceDetailDoorLockShareRecordFragment fragment, View view) {
        // Stored before sending, because onSucceeded reads this view to pick the channel when the
        // link comes back.
        fragment.shareOptionView = view;
        if (fragment.selectedRecord != null) {
            fragment.requestHelper = new HttpRequestHelper(fragment.mActivity, fragment.requestQueue, fragment, null);
            fragment.requestHelper.setProgressOptions("正在获取门锁信息...", true);
            // The request carries the record ID, the upper-case master MAC and the device MAC; it
            // is sent with the login token, while query and clear use AppUtils.getToken.
            JSONObject requestObject = RequestBuilder.buildControlRequest(fragment.selectedRecord.ID,
                    DevicePrefs.getMasterMacUpper(fragment.mActivity), fragment.deviceModel.mac);
            fragment.requestHelper.request("ShareLock", AppUtils.getLoginToken(fragment.mActivity), requestObject);
        }
    }

    /**
     * pageNumber goes straight into the row request, and onSucceeded appends the results. Without
     * a login it only shows a toast and sends nothing.
     */
    private void loadRecords(int pageNumber) {
        if (!AppUtils.isLoggedIn((Context) mActivity)) {
            AppUtils.showToast(mActivity, "你还未登录！");
            return;
        }
        requestHelper = new HttpRequestHelper(mActivity, requestQueue, this, null);
        requestHelper.setProgressOptions("正在获取门锁分享记录...", true);
        JSONObject requestObject = RequestBuilder.buildSlaveRowRequest(deviceModel.mac, pageNumber);
        requestHelper.request("QueryShareLock", AppUtils.getToken(mActivity), requestObject);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_devicedetail_doorlock_sharerecord,
                container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }


    @Override
    public final void onShown(FloatPopup popup, View view, View contentView) {
        // Walks three levels: MyPopupWindow, each child LinearLayout, then the LinearLayouts
        // nested inside those. Only TextViews at that third level get a click listener; TextViews
        // directly under the second level are left unwired.
        final LinearLayout myPopupWindow = (LinearLayout) contentView.findViewById(R.id.MyPopupWindow);
        for (int i = 0; i < myPopupWindow.getChildCount(); i++) {
            for (int j = 0; j < ((LinearLayout) myPopupWindow.getChildAt(i)).getChildCount(); j++) {
                View view2 = ((LinearLayout) myPopupWindow.getChildAt(i)).getChildAt(j);
                if (view2 instanceof LinearLayout) {
                    for (int m = 0; m < ((LinearLayout) view2).getChildCount(); m++) {
                        View view3 = ((LinearLayout) view2).getChildAt(m);
                        if (view3 instanceof TextView) {
                            view3.setOnClickListener(new ShareRecordClickListener(this, popup));
                        }
                    }
                }
            }
        }
    }


    @Override
    public final void onFailed(String type) {
        // Only a failed ShareLockEnable redraws the list, so rows are shown again from the
        // unchanged model.
        if ("ShareLockEnable".equals(type))
            adapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "switchModel" argument is required; deviceModel.name is read just below.
        deviceModel = (SocketModel) mArguments.get("switchModel");
        requestQueue = ((MyApplication) mActivity.getApplicationContext()).getRequestQueue();

        // Looked up through the activity, so the fragment's layout must already be attached when
        // this runs.
        listView = (SwipeMenuListView) mActivity.findViewById(R.id.ListViewShareRecord);
        TitleBar.showTitleBarText(mActivity, rootView, deviceModel.name + " 分享记录", 0, null);

        adapter = new ShareRecordAdapter(mActivity, new ShareRecordTouchListener(this), deviceModel);

        // The footer is built once per instance and reused if this method runs again.
        if (footerButton == null) {
            footerButton = new Button(mActivity);
            footerButton.setLayoutParams(new ListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT,
                    ListView.LayoutParams.WRAP_CONTENT
            ));
            footerButton.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
            footerButton.setText("清除记录");
            footerButton.setTextSize(16);
            footerButton.setId(R.id.shareRecordFootButtonId);
            footerButton.setTextColor(mActivity.getResources().getColor(R.color.green));
            footerButton.setOnClickListener(this);
        }

        // Added before setAdapter, which older ListView versions require for a footer.
        listView.addFooterView(footerButton);

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // This fragment is the ShowCallback, so onShown wires the options each time the popup is
        // shown.
        popupWindow = new FloatPopup(inflater, R.layout.popup_layout_share, this, null);

        loadRecords(1);
    }

    @Override
    public void onClick(View v) {
        JSONObject requestObject;
        switch (v.getId()) {

            case R.id.shareRecordFootButtonId:
                requestHelper = new HttpRequestHelper(mActivity, requestQueue, this, null);
                requestHelper.setProgressOptions("清除门锁分享记录信息...", true);
                // Clearing sends only the device MAC; the list is pruned locally in onSucceeded.
                requestObject = RequestBuilder.buildSlaveCodeRequest(deviceModel.mac);
                requestHelper.request("ClearShareLock", AppUtils.getToken(mActivity), requestObject);
                break;

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        try {
            // If the lookup or cast throws, for example on the footer row, the exception is
            // ignored and selectedRecord keeps its previous value.
            selectedRecord = (DoorlockShareRecordModel) parent.getAdapter().getItem(position);
        } catch (Exception ignored) {
        }
        if (selectedRecord != null) {
            popupWindow.show(mActivity, view, true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Fires only on exact equality. With 20 items, first visible 10 and 7 visible: 10 + 7 ==
        // 20 − 3, so loadRecords(21) is called, using the item count plus one as the page number.
        if (firstVisibleItem + visibleItemCount == adapter.items.size() - 3) {
            loadRecords(adapter.items.size() + 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onSucceeded(String type, ErrorTip errorTip) {
        // When errorTip.enabled is false, no branch below runs; only ShareLockEnable redraws the
        // list.
        if (!errorTip.enabled) {
            if ("ShareLockEnable".equals(type))
                adapter.notifyDataSetChanged();
            return;
        }
        if ("QueryShareLock".equals(type)) {
            // Records are parsed from errorTip.tipTitle. An empty result on any page shows a toast
            // and removes the clear button footer.
            List<DoorlockShareRecordModel> doorLockModelViews = DoorlockShareRecordModel.getList(errorTip.tipTitle);
            if (doorLockModelViews.size() == 0) {
                AppUtils.showToast(mActivity, "暂无分享记录！");
                listView.removeFooterView(footerButton);
                return;
            }
            // Pages are appended, never replaced, so the list grows with each load.
            adapter.items.addAll(doorLockModelViews);
            adapter.notifyDataSetChanged();
        }
        else if ("ShareLockEnable".equals(type)) {
            if (pendingRecord == null)
                return;
            // Toggles KeyState between 0 and 1; other values are left as they are.
            if (pendingRecord.KeyState == 0)
                pendingRecord.KeyState = 1;
            else if (pendingRecord.KeyState == 1)
                pendingRecord.KeyState = 0;
            adapter.notifyDataSetChanged();
        } else if ("ClearShareLock".equals(type)) {
            if (adapter.items.size() == 0)
                return;
            // After a clear, only records with KeyState 0 or 1 are kept, without querying again;
            // states [0, 2, 1, 3] become [0, 1].
            List<DoorlockShareRecordModel> tmps = new ArrayList<>();
            for (DoorlockShareRecordModel record : (List<DoorlockShareRecordModel>) adapter.items) {
                if (record.KeyState == 0 || record.KeyState == 1)
                    tmps.add(record);
            }
            adapter.items = tmps;
            adapter.notifyDataSetChanged();
        } else if ("ShareLock".equals(type)) {
            if (shareOptionView == null)
                return;

            // The option's tag must parse as an int; values other than 0, 1 or 2 send nothing.
            // errorTip.tipText holds the link.
            switch (Integer.parseInt(shareOptionView.getTag().toString())) {
                case 0:/*短信*/
                    // An "smsto:" URI with no recipient opens the SMS composer with the message
                    // and link as its body.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent msgIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
                    msgIntent.putExtra("sms_body", "我把钥匙分享给你,点击链接就可以开门了。" + errorTip.tipText);
                    startActivity(msgIntent);
                    return;

                case 1:/*微信*/
                    WeChatShare weChatShare = new WeChatShare(mActivity);
                    // Without WeChat installed, a toast is shown and nothing is shared.
                    if (!weChatShare.isWeChatInstalled()) {

                        AppUtils.showToastResource(mActivity, R.string.string_noinstallWeChat);
                        return;
                    }
                    weChatShare.shareText("我把钥匙分享给你,点击链接就可以开门了。" + errorTip.tipText);
                    return;


                case 2:/*QQ*/
                    Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
                    // The link goes in as targetUrl, with a fixed title, summary and app name.
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", "我把钥匙分享给你,点击链接就可以开门了。");
                    bundle.putString("summary", "开锁链接");
                    bundle.putString("targetUrl", errorTip.tipText);
                    bundle.putString("appName", "iFace");
                    bundle.putInt("cflag", 2);
                    mTencent.shareToQQ(mActivity, bundle, null);
                    return;
            }
        }
    }
}
