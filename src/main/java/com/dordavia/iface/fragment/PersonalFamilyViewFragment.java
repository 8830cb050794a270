/*
 * Shows the family group stored in the local FamilyGroupDao table and runs group actions against
 * the server. On start it draws the title bar and the list from local data, and when a master
 * device MAC is stored it posts a delayed FamilyLoadRunnable. updateFamilyView chooses between the
 * member list, an empty view with an add button and, for a non-admin with no members, a scan view.
 * Each request made here goes through a new HttpRequestHelper with this fragment as listener.
 * onSucceeded dispatches on the request tag and rewrites local tables and preferences before it
 * redraws or leaves the screen.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordavia.adapter.FamilyAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.QRCodeDecodeFragment;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.common.UdpAutoSwitchUtils;
import com.dordavia.database.DatabaseHelper;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.RemoterTempDao;
import com.dordavia.database.SocketTempDao;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.FamilyVerifyActivity;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.PopupMenus;
import com.dordavia.util.SuccessListener;
import com.dordavia.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFamilyViewFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, SuccessListener {
    private SwipeMenuListView memberListView;
    FamilyAdapter memberAdapter;
    View rootView;
    private LinearLayout emptyView;
    private ImageView addItemImage;
    private final String tag = "PersonalFamilyViewFragment";
    /**
     * The member picked for removal; it is read and then cleared when RemoveFamilyMember succeeds.
     */
    FamilyMemberModel selectedMember;
    private BroadcastReceiver familyRemarkReceiver;
    private BroadcastReceiver addFamilyReceiver;
    com.android.volley.RequestQueue requestQueue;
    HttpRequestHelper requestHelper;
    Fragment childFragment;
    QRCodeDecodeFragment qrDecodeFragment;
    private View scanView;
    /**
     * MAC of the device to save as master. It must be set before saveMasterDevice, which
     * uppercases it.
     */
    String deviceMac = null;

    public PersonalFamilyViewFragment() {
    }

    /**
     * The server is sent the given userId, but the local row deleted on success comes from
     * selectedMember, so that field must hold the same member before this call.
     */
    void removeFamilyMember(int userId) {
        requestHelper = new HttpRequestHelper(mActivity, requestQueue, this);
        JSONObject params = RequestBuilder.buildUserIdRequest(AppUtils.getUserKey(mActivity), userId);
        requestHelper.setProgressOptions("删除中...", true);
        requestHelper.requestNoTag("RemoveFamilyMember", params, true);
    }

    void saveMasterDevice(boolean showTip) {
        MasterModel model = new MasterModel();
        // Saved uppercased with the default locale.
        model.mac = deviceMac.toUpperCase(Locale.getDefault());
        // Fixed values for a new master entry: version -1 and mode 0.
        model.ver = -1;
        model.Name = "iFace SP1";
        model.mode = 0;
        DevicePrefs.saveMasterDevice(mActivity, model);
        // The broadcast goes out after the save, so any receiver that reads DevicePrefs sees the
        // new entry.
        mActivity.sendBroadcast(new Intent("ACTION_ConFigMasterSucceed"));
        if (showTip) {
            MessageDialog.showTipWithCancel(mActivity, R.string.kindlyReminder,
                    R.string.string_changIfaceHostTip, R.string.string_keep,
                    R.string.string_donotkeep, false, false, new FamilyRetryCallback(this),
                    new FamilyDeviceRefreshCallback(this), null);
        }
    }

    /**
     * The content goes into the invite request with an empty last argument; the reply is handled
     * in the AddFamily branch of onSucceeded.
     */
    void addFamily(String content) {
        requestHelper = new HttpRequestHelper(mActivity, requestQueue, this);
        requestHelper.setProgressOptions("正在为您加入家庭组...", true);
        JSONObject params = RequestBuilder.buildInviteRequest(mActivity, AppUtils.getUserKey(mActivity),
                content, "");
        requestHelper.requestNoTag("AddFamily", params, true);
    }

    void showAdminMenu() {
        String[] items = {"邀请成员", "解散家庭组"};
        // Admins get two entries, and the listener receives the same items array that is shown.
        PopupMenus.showPopupMenu(mActivity, rootView, new int[]{0, 0}, items, new FamilyOptionSelectListener(this, items));
    }

    /**
     * Members who are not admins get a single exit entry, handled by FamilyExitOptionListener.
     */
    void showMemberMenu() {
        String[] items = {"退出家庭"};
        PopupMenus.showPopupMenu(mActivity, rootView, new int[]{0}, items, new FamilyExitOptionListener(this, items));
    }

    /**
     * Adds the edit form over this fragment with slide animations and a back-stack entry, so back
     * returns to this list.
     */
    void openFamilyEdit() {
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        childFragment = new PersonalFamilyEditFragment();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        transaction.addToBackStack(null);
        transaction.add(R.id.main_content, childFragment);
        transaction.commit();
    }

    /**
     * Assumes memberAdapter exists, and only the non-empty branch of updateFamilyView creates it.
     */
    final void refreshAdapter() {
        memberAdapter.items = FamilyGroupDao.loadValid(mActivity);
        memberAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        // resId stays 0 only for a non-admin with no members; admins, and members of a non-empty
        // group, get the more icon, whose click goes to FamilyActionClickListener.
        int resId = 0;
        boolean isAdmin = AppUtils.isAdmin(mActivity);
        if (isAdmin) {
            resId = R.drawable.icon_titlebar_more;
        } else {
            int fCount = FamilyGroupDao.countMembers(mActivity);
            if (fCount != 0) {
                resId = R.drawable.icon_titlebar_more;
            }
        }

        TitleBar.fillTitleBarResId(mActivity, rootView, R.string.string_showMenber, null, resId,
                new FamilyActionClickListener(this));

        memberListView = (SwipeMenuListView) rootView.findViewById(R.id.ListViewFamilymenber);
        emptyView = (LinearLayout) rootView.findViewById(R.id.noitemview);
        addItemImage = (ImageView) rootView.findViewById(R.id.view_add_item);
    }

    private void updateFamilyView() {

        // Nothing is drawn while mActivity is null.
        if (mActivity != null) {
            Integer count = FamilyGroupDao.countMembers(mActivity);
            if (count == 0) {
                //show and hide the items
                emptyView.setVisibility(View.VISIBLE);
                memberListView.setVisibility(View.GONE);
                // With no members, the add image opens the menu handled by
                // FamilyMenuClickListener.
                addItemImage.setOnClickListener(new FamilyMenuClickListener(this));

                // A non-admin with no members sees the scan view instead of the empty view. For
                // example, with count 0 and no admin flag, both the empty view and the list are
                // hidden and the scan view is shown.
                if (!AppUtils.isAdmin(mActivity)) {
                    emptyView.setVisibility(View.GONE);
                    memberListView.setVisibility(View.GONE);
                    ViewStub stub = (ViewStub) rootView.findViewById(R.id.scanView);
                    // A ViewStub can be inflated only once and then leaves the hierarchy, so the
                    // inflated view is cached and the stub is used only on the first pass.
                    if (scanView == null) {
                        scanView = stub.inflate();
                    }
                    scanView.setVisibility(View.VISIBLE);
                    // The white background and clickable flag make the scan view cover, and
                    // consume touches for, whatever lies underneath.
                    scanView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                    scanView.setClickable(true);
                    if (qrDecodeFragment == null) {
                        qrDecodeFragment = new QRCodeDecodeFragment();
                    }
                    scanView.findViewById(R.id.add_family_view_Btn).setOnClickListener(new ScanLaunchClickListener(PersonalFamilyViewFragment.this));
                }
            } else {
                emptyView.setVisibility(View.GONE);
                if (scanView != null) {
                    scanView.setVisibility(View.GONE);
                }
                memberListView.setVisibility(View.VISIBLE);
                // A new adapter is made on every redraw and filled from loadValid, so the list
                // matches the table as it is now.
                memberAdapter = new FamilyAdapter(mActivity);
                memberListView.setAdapter(memberAdapter);
                memberAdapter.items = FamilyGroupDao.loadValid(mActivity);
                memberAdapter.notifyDataSetChanged();
                memberListView.setOnItemClickListener(this);
                boolean isAdmin = AppUtils.isAdmin(mActivity);
                // Only admins get the swipe menu that leads to member removal.
                if (isAdmin) {
                    // step 1. create a MenuCreator
                    FamilyDeleteMenuCreator creator = new FamilyDeleteMenuCreator(this);
                    memberListView.setMenuCreator(creator);

                    // step 2. listener item click event
                    memberListView.setOnMenuItemClickListener(new FamilyMemberLongClickListener(this));

                }
            }
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_family_view, container, false);
        return rootView;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new StringBuilder("backstack-count:").append(manager.getBackStackEntryCount());

        MyApplication application = (MyApplication) mActivity.getApplication();
        requestQueue = application.getRequestQueue();

        initViews();

        // The delayed load is posted only when a master MAC is stored; the local view is drawn
        // immediately afterwards either way.
        if (!AppUtils.isEmpty(DevicePrefs.getMasterMacUpper(mActivity))) {
            new Handler().postDelayed(new FamilyLoadRunnable(this), 400);
        }

        updateFamilyView();
        familyRemarkReceiver = new FamilyRefreshReceiver(this);
        // Both receivers are unregistered in onDestroy.
        AppUtils.registerReceiver(mActivity, familyRemarkReceiver, "com.caidan.ACTION_update_Family_RemarkName");
        addFamilyReceiver = new FamilyHostReceiver(this);
        AppUtils.registerReceiver(mActivity, addFamilyReceiver, "Action_AddFamily");
    }

    @Override
    public final void onResume() {
        AppUtils.cleanUp(mActivity);
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        if (familyRemarkReceiver != null) {
            mActivity.unregisterReceiver(familyRemarkReceiver);
        }
        if (addFamilyReceiver != null) {
            mActivity.unregisterReceiver(addFamilyReceiver);
        }
        if (qrDecodeFragment != null) {
            qrDecodeFragment = null;
        }
        super.onDestroy();
    }

    final void downloadFamilyUsers() {
        requestHelper = new HttpRequestHelper(mActivity, requestQueue, this);
        requestHelper.setProgressOptions("", true);

        // The request names the stored master MAC; the reply rebuilds the local table in the
        // DownloadFamilyUser branch.
        JSONObject params = RequestBuilder.buildFamilyUserRequest(
                AppUtils.getUserKey(mActivity), DevicePrefs.getMasterMacUpper(mActivity));

        requestHelper.requestNoTag("DownloadFamilyUser", params, false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked member is passed to the detail fragment as a Serializable under the key
        // FamilyMemberModel.
        FamilyMemberModel item = (FamilyMemberModel) parent.getAdapter().getItem(position);
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        childFragment = new PersonalFamilydetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FamilyMemberModel", item);
        childFragment.setArguments(bundle);
        //enter right
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        //return pop
        transaction.addToBackStack(null);
        // Added rather than replaced, so this fragment stays underneath and shows again when the
        // back stack pops.
        transaction.add(R.id.main_content, childFragment);
        transaction.commit();
    }


    @Override
    public void onSucceeded(String tag_string_req, ErrorTip errorTip) {
        // Replies that arrive with no activity are dropped, since every branch below needs it.
        if (mActivity == null) return;

        if ("DownloadFamilyUser".equals(tag_string_req)) {
            // A failed download also empties the local group, so the view falls back to the empty
            // or scan state.
            if (!errorTip.enabled) {
                FamilyGroupDao.clearAll(mActivity);
                updateFamilyView();
            } else {
                //change admin roll;
                FamilyGroupDao.clearAll(mActivity);
                // The member list is parsed from tipTitle and replaces the local table.
                List<FamilyMemberModel> members = FamilyMemberModel.getList(errorTip.tipTitle);
                FamilyGroupDao.saveAll(mActivity, members);
                // errorCode 1 sets the admin flag, 2 clears it, and any other value keeps the
                // stored flag; initViews then redraws the title icon for the role now stored.
                if (errorTip.errorCode == 1) {
                    UserDao.updateIsAdmin(mActivity, true);
                } else if (errorTip.errorCode == 2) {
                    UserDao.updateIsAdmin(mActivity, false);
                }
                initViews();
                updateFamilyView();
                mActivity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_HOMEHEAD"));
            }
        } else if ("DismissFamily".equals(tag_string_req)) {
            if (!errorTip.enabled) {
                // Error 20022 gets a dialog with FamilyViewBackCallback, and other failures show
                // the standard tip. The return keeps the failure out of the block below.
                if (errorTip.errorCode == 20022) {
                    MessageDialog.showTipText(mActivity, -1, errorTip.tipText,
                            new FamilyViewBackCallback(this));
                } else {
                    errorTip.showTip(mActivity);
                }
                return;
            } else {
                //the local exit home
                UserDao.updateIsAdmin(mActivity, false);
                FamilyGroupDao.clearAll(mActivity);
                AppUtils.resetHomeList(mActivity);
                DevicePrefs.setFacePermissionFlag(mActivity, "0");
                // The screen is left only after the admin flag, group table, home list and face
                // permission have been reset.
                mActivity.onBackPressed();

            }
        }
        // Second dispatch, for tags acted on only on success. A successful DismissFamily also
        // reaches this point but matches none of them.
        if (errorTip.enabled) {
            if ("ExitFamily".equals(tag_string_req)) {
                AppUtils.showToast(mActivity, R.string.string_exitFamilySucceed);
                // Exiting clears the group table, the has-group flag, socket timers, socket temps,
                // temporary remoters and the face permission before leaving the screen.
                FamilyGroupDao.clearAll(mActivity);
                UserDao.updateHasGroud(mActivity, false);
                SocketTimerDao.deleteAll(mActivity);
                SocketTempDao.deleteAll(mActivity);
                RemoterTempDao.clearTempRemoters(mActivity);
                DevicePrefs.setFacePermissionFlag(mActivity, "0");
                mActivity.onBackPressed();
            } else if ("RemoveFamilyMember".equals(tag_string_req)) {
                if (selectedMember != null) {
                    int userID = selectedMember.userID;
                    // The member's row is deleted directly in one transaction. endTransaction
                    // commits only when setTransactionSuccessful was reached, so after a
                    // SQLException the delete is rolled back and the list is still reloaded.
                    SQLiteDatabase writableDatabase = new DatabaseHelper(mActivity).getWritableDatabase();
                    writableDatabase.beginTransaction();
                    try {
                        writableDatabase.execSQL("delete from FamilyGroup_table where userID =?",
                                new String[]{String.valueOf(userID)});
                        writableDatabase.setTransactionSuccessful();
                    } catch (SQLException e) {
                    } finally {
                        writableDatabase.endTransaction();
                        writableDatabase.close();
                    }
                    refreshAdapter();
                    // Cleared so that a later RemoveFamilyMember reply with no new selection
                    // changes nothing.
                    selectedMember = null;
                }
            } else if ("AddFamily".equals(tag_string_req)) {

                AppUtils.resetHomeList(mActivity);
                DevicePrefs.setFacePermissionFlag(mActivity, "1");
                UserDao.updateIsAdmin(mActivity, false);
                UserDao.updateHasGroud(mActivity, true);
                // Starts as an empty object, so if tipTitle fails to parse, each getString below
                // throws and leaves content as "", an empty member list and the fallback home
                // name.
                JSONObject object = new JSONObject();
                String homeName;
                String content = "";
                try {
                    object = new JSONObject(errorTip.tipTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    content = object.getString("controlID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The control id is saved only when the reply carried a non-empty one.
                if (!AppUtils.isEmpty(content)) {
                    DevicePrefs.setControlId(mActivity, content);
                }

                List<FamilyMemberModel> members = new ArrayList<FamilyMemberModel>();
                try {
                    members = FamilyMemberModel.getList(object.getString("list"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Joining replaces the local group with the reply's list, even when that list is
                // empty.
                FamilyGroupDao.clearAll(mActivity);
                FamilyGroupDao.saveAll(mActivity, members);
                new UdpAutoSwitchUtils(mActivity).startSearch();
                updateFamilyView();


                try {
                    homeName = object.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Fixed fallback name used when the reply has no msg field.
                    homeName = "我";
                }


                //start and go to the activity
                Intent intent = new Intent(mActivity, FamilyVerifyActivity.class);
                // The verify activity receives the completion flag, the home name and the control
                // id taken from the reply.
                intent.putExtra("complete", true);
                intent.putExtra("homeName", homeName);
                intent.putExtra("content", content);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);

            } else if ("uploadFaceFamilys".equals(tag_string_req)) {

                // FamilyGroupDao.purgeDeleted runs before a fresh download, and the download's
                // reply rebuilds the table and the view.
                FamilyGroupDao.purgeDeleted(mActivity);
                downloadFamilyUsers();
            }
        }

    }
}
