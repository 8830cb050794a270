/*
 * Runs the home screen: a device page in the main content area, a left drawer menu whose items
 * open further pages, and a footer that shows outdoor and room temperature. Menu picks and
 * fragment callbacks write the shared fragmentType code, and onBackPressed reads it to decide
 * which page comes back and whether the drawer unlocks. Outdoor temperature comes from an HTTP
 * weather query keyed by the located or chosen city, and the result arrives back through
 * onSucceeded. Room temperature is asked of the master device over UDP when the drawer is opened
 * from the menu key. Broadcast receivers registered in onCreate are unregistered in onDestroy.
 */
package com.dordavia.iface.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClient;
import com.dordavia.adapter.LeftMenuAdapter;
import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.MyApplication;
import com.dordavia.common.PositionListener;
import com.dordavia.database.WeatherCodeDao;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.CommonProblemsFragment;
import com.dordavia.iface.fragment.EditDeviceGateFragment;
import com.dordavia.iface.fragment.EditDeviceSceneFragment;
import com.dordavia.iface.fragment.MainAboutFragment;
import com.dordavia.iface.fragment.MainDeviceFragment;
import com.dordavia.iface.fragment.MainFeedbackFragment;
import com.dordavia.iface.fragment.MainPasswordFragment;
import com.dordavia.iface.fragment.MainSceneFragment;
import com.dordavia.iface.fragment.PersonalFamilyViewFragment;
import com.dordavia.iface.fragment.UserLoginFragment;
import com.dordavia.iface.model.LeftMenuModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.UserModel;
import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AnimationHelper;
import com.dordavia.util.AppExitHelper;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.FailureCallback;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.ImageLoaderUtils;
import com.dordavia.util.PopupMenus;
import com.dordavia.util.SuccessListener;
import com.dordavia.util.TypefaceHolder;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.WeatherResponseListener;
import com.dordavia.util.VolleyErrorListener;
import com.dordavia.view.CircleImageView;

/**
 * Is the drawer listener, the menu click listener, the fragments' position callback and the HTTP
 * success and failure callback, so fragments and requests all report back to this one activity.
 */
@SuppressLint("RtlHardcoded")
public class MainActivity extends BaseFragmentActivity implements
        android.support.v4.widget.DrawerLayout.DrawerListener, AdapterView.OnItemClickListener, PositionListener, SuccessListener,
        FailureCallback
{

    /**
     * Static, so every instance and isDrawerClosed see the same value; it is set only by the
     * drawer open and close callbacks.
     */
    private static boolean drawerClosed = true;

    /**
     * Static flag, true between onResume and onStop.
     */
    public static boolean isForeground = false;

    /**
     * 按下左滑按钮后从左边滑进来的主菜单
     */
    public ListView leftList;

    /**
     * Handles the device-list, home-head and redirect-login actions that registerReceivers
     * subscribes it to.
     */
    final BroadcastReceiver receiver = new MainActivityActionReceiver(MainActivity.this);
    private BroadcastReceiver locationReceiver;
    BroadcastReceiver userFaceReceiver, tempReceiver;
    public DrawerLayout drawerLayout;
    private LinearLayout mainPage;
    /**
     * Drawer width as a fraction of screen width, set in onCreate and used by onDrawerSlide to
     * move the main page.
     */
    private float drawerWidthRatio;
    private AnimationHelper layoutScaler;
    private LeftMenuAdapter leftAdapter;
    private UserModel user;
    private final String tag = "MainActivity";

    private MainSceneFragment sceneFragment;
    private MainAboutFragment aboutFragment;
    private MainFeedbackFragment feedbackFragment;
    private CommonProblemsFragment problemsFragment;
    private MainPasswordFragment passwordFragment;
    MainDeviceFragment deviceFragment;

    private FragmentManager fragmentManager;
    private UserLoginFragment loginFragment;
    /**
     * fragment中需要当前Fragment Type的判断
     */
    public int fragmentType = 11;
    /**
     * Request code for the city picker; onActivityResult matches it to take the chosen city.
     */
    static final int cityRequestCode = 110;
    private int configRequestCode = 211,
            addDeviceRequestCode = 221;
    private View headerView;
    /**
     * Timestamps written from other classes in the package.
     */
    long lastActionTime, lastPauseTime;
    private RequestQueue requestQueue;
    private HttpRequestHelper weatherQuery;
    private long startTime;
    LocationClient locationClient;
    /** Set once a city is located or chosen; until then each onResume starts the client that onStop stopped. */
    boolean cityKnown;
    Context appContext;
    MasterModel masterModel;
    /**
     * Created once in onCreate around MasterStatusHandler; onDestroy drops the reference.
     */
    Handler handler;

    /**
     * 处理收到的报文
     */
    public UdpSocketClient udp;

    /**
     * Last command sent by startUdpTempQuery, before its checksum is appended.
     */
    private byte[] udpCommand;
    /**
     * Appended after the MAC in the UDP temperature query.
     */
    private String defaultPassword = "0000";

    /**
     * Forwards a gate click to the gate editor only while that fragment fills the main content
     * area; otherwise the click does nothing.
     */
    public void clickGate(View v) {
        EditDeviceGateFragment egf = (EditDeviceGateFragment) fragmentManager
                .findFragmentById(R.id.main_content);

        if (egf != null) {
            egf.clickGate(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(tag, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Fragments get their results first, whatever the code (QQ's sign-in answers 10101).
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results go on; a cancelled city picker leaves the city and cityKnown
        // untouched.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == cityRequestCode) {
            // Setting cityKnown stops onResume from restarting the location client.
            cityKnown = true;
            ((TextView) findViewById(R.id.txt_location)).setText(data
                    .getStringExtra("City"));
            queryWeather(data.getStringExtra("City"));
        } else if (requestCode == 120) {
            // lastViewTime is not declared here and is taken to come from the base activity.
            lastViewTime = System.currentTimeMillis();
        }
    }

    @SuppressLint("Recycle")
    public void onBackPressed() {

        // Type 11 is the device page placed in onCreate, so no fragment of its own sits on the
        // back stack.
        if (fragmentType == 11) {

            // 先关闭情景执行弹窗
            if (deviceFragment != null && deviceFragment.sceneExePopupWindows != null
                    && deviceFragment.sceneExePopupWindows.showing) {
                // One back press only closes the open scene popup and does not go on to pop or
                // exit.
                deviceFragment.dismissPopups();
                return;
            }

            if (PopupMenus.hidePopupMenu(this, true))
                return;

            // These stored flags mark that another page asked for the next back press to pop one
            // entry; each flag is cleared after use so it acts only once.
            if (AppUtils.getBoolean(this,
                    AppConstants.BACK_POP_FLAG)) {
                super.onBackPressed();
                AppUtils.saveBoolean(
                        MainActivity.this,
                        AppConstants.BACK_POP_FLAG,
                        false);
            } else if (AppUtils.getBoolean(this,
                    AppConstants.BACK_HOME_FLAG)) {
                super.onBackPressed();
                AppUtils.saveBoolean(
                        MainActivity.this,
                        AppConstants.BACK_HOME_FLAG,
                        false);
                unlockDrawer();
            } else {
                // 两次返回的间隔不超过阈值时才退出
                AppExitHelper.currentBackClickTime = (AppExitHelper.lastBackClickTime = System.currentTimeMillis())
                        - AppExitHelper.previousBackClickTime;
                // Stores this press time, so the next press is measured against it. Presses 800 ms
                // apart leave the app when backPressIntervalMs is at least 800; a longer gap only
                // shows the exit hint.
                AppExitHelper.previousBackClickTime = AppExitHelper.lastBackClickTime;
                if (AppExitHelper.currentBackClickTime > AppExitHelper.backPressIntervalMs)
                    AppExitHelper.showExitHint(this);
                else
                    super.onBackPressed();
            }
        } else {
            // 根据当前显示的fragment决定返回到哪个
            if (fragmentType == 21) {
                fragmentType = 19;
            } else if (fragmentType == 22) {
                fragmentType = 21;
            } else if (fragmentType == 16) {
                fragmentType = 11;
                unlockDrawer();
            } else if (fragmentType == 24) {
                fragmentType = 18;
            } else if (fragmentType == 18) {
                fragmentType = 11;
                unlockDrawer();
            } else if (fragmentType == 25) {

                fragmentType = 16;
                // Going back from 25 to the password page refreshes its lock display.
                if (passwordFragment != null) {
                    passwordFragment.refreshLockState(true);
                }
            }

            else if (fragmentType == 27
                    || fragmentType == 28) {

                fragmentType = 10;
            } else if (fragmentType == 29) {

                fragmentType = 27;
            } else if (fragmentType == 9) {
                unlockDrawer();
                // A logged-in user stays on type 9, while a user who is not logged in goes back to
                // the device page.
                if (!AppUtils.isLoggedIn(appContext)) {
                    fragmentType = 11;
                }
            } else {
                fragmentType = 11;
                unlockDrawer();
            }

            // Each non-main case ends by popping exactly one back-stack entry.
            super.onBackPressed();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        requestQueue = ((MyApplication) this.getApplication()).getRequestQueue();
        appContext = this;
        startTime = System.currentTimeMillis();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A 293 dp drawer in pixels, rounded; at density 2 on a 720 px screen this gives 586.5 px,
        // so the ratio is about 0.81.
        float w_dp = 293 * dm.density + 0.5f;
        int w_full = AppUtils.getScreenWidth(this);
        drawerWidthRatio = w_dp / w_full;

        mainPage = (LinearLayout) findViewById(R.id.main_page);
        layoutScaler = new AnimationHelper();

        drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
        leftList = (ListView) findViewById(R.id.left_drawer);
        leftAdapter = new LeftMenuAdapter(this);

        // 添加头部
        headerView = LayoutInflater.from(this).inflate(
                R.layout.item_leftmenu_head, null);
        // Runs before the header is added, so the header already shows the login state when the
        // list first draws.
        refreshHead();

        headerView.findViewById(R.id.btnBtnLogin).setOnClickListener( new DrawerMenuClickListener(this));

        headerView.setOnClickListener( new PersonalCenterClickListener(this));

        // The header goes in before setAdapter, and passing false makes it not selectable, so item
        // clicks only come from menu rows.
        leftList.addHeaderView(headerView, null, false);

        leftList.setAdapter(leftAdapter);
        leftList.setOnItemClickListener(this);
        // Sizes the menu and footer now that the adapter fixes the list height.
        updateFooterLayout();

        drawerLayout.setDrawerListener(this);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();

        // Device page used for fragmentType 11; it is replaced into the container rather than
        // added, so it is not on the back stack.
        if (deviceFragment == null)
            deviceFragment = new MainDeviceFragment();
        transaction.replace(R.id.main_content, deviceFragment);
        transaction.commit();

        // Empty arguments make updateTemperature show the last stored outdoor and room values
        // until fresh ones come in.
        updateTemperature("", null);

        // Created before registerReceivers and the startup thread, which may depend on it.
        if (handler == null)
            handler = new Handler(new MasterStatusHandler(this));
        // Registration happens before the startup task runs, so the receivers are in place for
        // broadcasts it may cause.
        registerReceivers(this);

        new Thread(new MainStartupTask(this)).start();
        locationClient = ((MyApplication) this.getApplication()).locationClient;
        final TextView cityTextView = (TextView) findViewById(R.id.txt_location);

        // 注册一个通讯事件，接受完成定位后的处理
        locationReceiver = new MainActivityLocationReceiver(this, cityTextView);
        AppUtils.registerAction(this,
                locationReceiver, "locationAction");

        cityTextView.setText("正在定位...");

        // 设置定位参数
        LocationClientOption.LocationMode mode = LocationClientOption.LocationMode.Battery_Saving;
        LocationClientOption option;
        option = new LocationClientOption();
        option.setLocationMode(mode);

        option.setCoorType("gcj02");

        option.setNeedDeviceDirect();
        option.setOpenGps(false);
        option.setAddrType("all");
        locationClient.setLocOption(option);

        // 获取最后一次定位的城市
        final String lastLocationCity = AppUtils.getValue(appContext, "LastLocationCity");
        cityTextView.setText(lastLocationCity);
        queryWeather(lastLocationCity);
    }

    /**
     * Takes the activity as a parameter. The main receiver is registered on each call, the
     * face-change receiver only when it is still null, and a new temperature receiver is made on
     * every call.
     */
    static void registerReceivers(MainActivity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.caidan.ACTION_UPDATE_DEVICELIST");
        filter.addAction("com.caidan.ACTION_UPDATE_HOMEHEAD");
        filter.addAction("com.caidan.ACTION_REDIRECT_LOGIN");
        activity.registerReceiver(activity.receiver, filter);

        if (activity.userFaceReceiver == null) {
            activity.userFaceReceiver = new MainBroadcastReceiver(activity);
            AppUtils.registerAction(activity,
                    activity.userFaceReceiver, "ACTION_ChangUserFace");
        }

        activity.tempReceiver = new MainRefreshReceiver(activity);
        AppUtils.registerAction(activity,
                activity.tempReceiver, "Action_refreshiFaceMasterTemp");
    }

    /**
     * A Handler made with no arguments posts to the calling thread's looper, so the drawer-closing
     * task runs there after 600 ms.
     */
    static void scheduleDelayedTask(MainActivity activity) {
        new Handler().postDelayed(new CloseDrawerTask(activity), 600L);
    }

    /**
     * Gives the menu list its full measured height and sizes the footer to fill what is left of
     * the screen below it.
     */
    private void updateFooterLayout() {
        int listHeight = AppUtils.getListViewHeight(leftList);

        @SuppressWarnings("deprecation")
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
                AppUtils.dip2px(this, 292), listHeight);

        lp0.addRule(RelativeLayout.BELOW);
        leftList.setLayoutParams(lp0);
        RelativeLayout temperature = (RelativeLayout) findViewById(R.id.footerLayout);
        // Space left under the list. Screen 1280, status bar 50 and list 900 give 1280 - 50 - 900
        // - 1 = 329 px; a list of 1200 gives 29, which is not above 100, so the footer takes 99 dp
        // instead.
        int h = AppUtils.getScreenHeight(this) - AppUtils.getStatusBarHeight(this) - listHeight - 1;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, h > 100 ? h : AppUtils.dip2px(this, 99));
        lp.addRule(RelativeLayout.BELOW, R.id.left_drawer);
        temperature.setLayoutParams(lp);

        // The temperature footer shows only for a logged-in user.
        if (AppUtils.isLoggedIn(appContext))
            temperature.setVisibility(View.VISIBLE);
        else
            temperature.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Receivers are unregistered here, pairing with their registration in onCreate and
        // registerReceivers.
        if (receiver != null)
            unregisterReceiver(receiver);

        // The scene fragment's receiver is unregistered through the activity, which pairs it with
        // this activity context.
        if (sceneFragment != null) {
            if (sceneFragment.receiver != null)
                unregisterReceiver(sceneFragment.receiver);
        }

        if (locationReceiver != null)
            unregisterReceiver(locationReceiver);

        if (userFaceReceiver != null)
            unregisterReceiver(userFaceReceiver);

        if (tempReceiver != null)
            unregisterReceiver(tempReceiver);

        // Releases and closes the UDP client from the last temperature query, so no socket
        // outlives the activity.
        if (udp != null) {
            AppUtils.releaseUdp(appContext, udp);
            udp.close();
            udp = null;
        }

        if (handler != null) {
            handler = null;
        }

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerClosed = true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        drawerClosed = false;

        // Opening the drawer on the device page hides its popup menu without the handling that
        // back uses.
        if (fragmentType == 11) {
            PopupMenus.hidePopupMenu(this, false);
        }
    }

    public static boolean isDrawerClosed() {
        return drawerClosed;
    }

    /**
     * Leaves out clicks that come too fast after the last one, then opens the page for the tapped
     * menu row.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (AppUtils.isFastDoubleClick())
            return;

        // Uses the adapter from parent, which has the header wrapped in, so positions shifted by
        // the header row still map to the right item.
        LeftMenuModel model = (LeftMenuModel) parent.getAdapter().getItem(
                position);

        // The menu model's tag is both the new fragmentType and the switchFragment case, so
        // onBackPressed can find its way back from the page.
        fragmentType = model.tag;
        drawerLayout.closeDrawers();
        switchFragment(model.tag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key toggles the drawer; only opening it sends the UDP room-temperature query.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            boolean drawerOpen = drawerLayout.isDrawerOpen(Gravity.LEFT);
            if (drawerOpen)
                drawerLayout.closeDrawers();
            else {
                drawerLayout.openDrawer(Gravity.LEFT);
                startUdpTempQuery(); // 收主机温度报文
            }

            return super.onKeyDown(keyCode, event);
        }

        // Back is routed to onBackPressed, and this method returns false for back and all other
        // keys without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint({"UseValueOf", "NewApi", "Recycle"})
    @Override
    protected void onResume() {
        super.onResume();
        // Null on devices with no NFC hardware, in which case no dispatch is set up.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);

        if (adapter != null) {
            ComponentName component = new ComponentName(this.getPackageName(),
                    NFCActivity.class.getName());

            Intent intent = new Intent();
            intent.setComponent(component);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Marks the NFC intent as started from the home screen.
            intent.putExtra("home", true);

            // FLAG_CANCEL_CURRENT replaces any pending intent made on an earlier resume with this
            // one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists send every tag found while this activity is in front to
            // NFCActivity.
            adapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }

        AppUtils.inBackground = false;
        AppUtils.onActivityResumed(this);

        isForeground = true;
        // Location is sought only until a city is known; onStop stops the client on every stop.
        if (!cityKnown)
            locationClient.start();

        // A new periodic task thread is started on each resume.
        new Thread(new MainPeriodicTask(this)).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records when the user left the screen.
        lastViewTime = System.currentTimeMillis();

        locationClient.stop();
        isForeground = false;
    }

    /**
     * Fragments report here with their type and a selection code. On the device page 0 opens the
     * drawer, -1 opens configuration and a positive value opens add-device with that value as its
     * type; for other types, selection 1 means the child finished and the page below needs
     * refreshing.
     */
    @Override
    public final void onPositionChanged(int position, int selection) {

        fragmentType = position;

        if (fragmentType == 11) {

            if (selection == 0) {
                drawerLayout.openDrawer(Gravity.LEFT);
            } else if (selection == -1)
            {
                Intent i = new Intent(this, ConfigActivity.class);
                // ConfigActivity is told type 13, then fragmentType goes back to 11 because this
                // screen stays on the device page.
                fragmentType = 13;
                i.putExtra("fragmentType", fragmentType);
                startActivityForResult(i, configRequestCode);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                fragmentType = 11;
            } else if (selection > 0) {
                Intent i = new Intent(this, AddDeviceActivity.class);
                i.putExtra("type", selection);
                startActivityForResult(i, addDeviceRequestCode);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        } else if (fragmentType == 22) {
            if (selection == 1) {
                // The editor is popped first, so the fragment then found in the container is the
                // scene editor below it, which reloads its command list.
                super.onBackPressed();
                EditDeviceSceneFragment esf = (EditDeviceSceneFragment) fragmentManager
                        .findFragmentById(R.id.main_content);

                if (esf != null) {
                    esf.refreshCmdList();
                }
            }
        } else if (fragmentType == 21) {
            if (selection == 1) {
                // Same pattern: pops the current page and reloads the scene list that shows again.
                super.onBackPressed();
                MainSceneFragment msf = (MainSceneFragment) fragmentManager
                        .findFragmentById(R.id.main_content);

                if (msf != null) {
                    msf.refreshList();
                }
            }
        } else if (fragmentType == 10) {
            if (selection == 1) {
                refreshHead();
            }
        }

        else if (fragmentType == 48) {
            // Rebuilds the device page, then goes back through onBackPressed so fragmentType is
            // also updated.
            if (selection == 1) {
                if (deviceFragment != null) {
                    deviceFragment.initViews();
                    deviceFragment.refreshDeviceList();
                }

                onBackPressed();
            }
        }

        else if (fragmentType == 45) {
            if (selection == 1) {
                refreshHead();
            }
        } else if (fragmentType == 27
                || fragmentType == 28) {
            // The drawer is locked while these pages show; onBackPressed sends both types back to
            // 10.
            lockDrawer();
        }
        else if (fragmentType == 57) {
            if (selection == 1) {
                onBackPressed();
            }
        }

    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public final void onDrawerSlide(View drawerView, float si) {
        // Moves the main page by the drawer ratio times the slide offset, which runs from 0 when
        // closed to 1 when open; at 0.5 with a ratio of 0.81 it is moved by 0.405.
        AnimationHelper.slideByX(mainPage, drawerWidthRatio * si);
    }

    @Override
    public final void onFailed(String tag) {
    }

    /**
     * QueryTemperature is the tag queryWeather gives its response listener. The outdoor value is
     * saved before it is shown, so updateTemperature can fall back to it later.
     */
    @Override
    public void onSucceeded(String tag, ErrorTip result) {
        if ("QueryTemperature".equals(tag)) {
            AppUtils.saveValue(appContext,
                    AppConstants.outsideTempKey, result.tipText);

            Log.i(this.tag, "室外温度：" + result.tipText);
            updateTemperature(result.tipText, null);
        }
    }

    /**
     * Does nothing before onCreate has inflated the header. Logged in, the header shows the user
     * name, or the mobile number when the name is empty, and hides the login button; logged out,
     * it shows the default face icon and the login button. The footer is resized in every case
     * after the header is checked.
     */
    final void refreshHead() {
        if (headerView == null)
            return;

        if (AppUtils.isLoggedIn(this)) {
            user = AppUtils.getUser(this);

            if (user != null) {
                headerView.findViewById(R.id.ImageFace).setVisibility(View.VISIBLE);
                ((TextView) headerView.findViewById(R.id.home_name))
                        .setText(AppUtils.isEmpty(user.userName) ? user.mobile
                                : user.userName.trim());
                headerView.findViewById(R.id.btnBtnLogin).setVisibility(View.GONE);

                ImageLoaderUtils.displayImage(
                        this,
                        (CircleImageView) headerView.findViewById(R.id.ImageFace),
                        AppUtils.getImageUrl(user.userFace), 0,
                        R.drawable.icon_iface);

            }
        } else {
            headerView.findViewById(R.id.ImageFace).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.home_name)).setText("");
            headerView.findViewById(R.id.btnBtnLogin).setVisibility(View.VISIBLE);


            CircleImageView face = ((CircleImageView) headerView
                    .findViewById(R.id.ImageFace));
            face.setImageResource(R.drawable.icon_iface);

        }

        updateFooterLayout();
    }

    final void queryWeather(String city) {

        // A code of 0 from the city lookup means no weather request is made.
        int i = WeatherCodeDao.getWeatherCode(appContext, city);
        Log.i(tag, "城市：" + city + "、code = " + i);

        if (i != 0) {
            weatherQuery = new HttpRequestHelper(this, requestQueue, this);
            // The base URL can be set with the iface.weather.url system property; the city code
            // and weather type go in the query string.
            String url = System.getProperty("iface.weather.url", "http://weather.51wnl.com") + "/weatherinfo/GetMoreWeather?cityCode=" + i
                    + "&weatherType=1";
            // A GET with no body whose JSON reply goes to WeatherResponseListener under the
            // QueryTemperature tag. Failures go to VolleyErrorListener, and both are linked to the
            // helper built with this activity as listener.
            Request request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, (org.json.JSONObject) null,
                    new WeatherResponseListener(weatherQuery, "QueryTemperature"),
                    new VolleyErrorListener(weatherQuery));
            request.setRetryPolicy(HttpRequestHelper.createRetryPolicy());
            weatherQuery.requestQueue.add(request);
            weatherQuery.requestQueue.start();
        }
    }

    final void startUdpTempQuery() {

        // Needs a stored master device with a MAC; otherwise no socket is opened.
        masterModel = DevicePrefs.getMasterDevice(this);

        if (masterModel == null || AppUtils.isEmpty(masterModel.mac))
            return;

        // Closes any earlier client first, so only one UDP socket is open at a time.
        if (udp != null) {
            udp.close();
            udp = null;
        }

        udp = new UdpSocketClient();
        // Uses the stored server address and port, passing 4 in remote mode and -1 otherwise.
        udp.init(appContext, AppUtils.getServerAddress(appContext),
                AppUtils.getServerPort(appContext), AppUtils.isRemoteMode(appContext) ? 4 : -1);
        udp.setDataListener(new MainActivityDataListener(this));
        // The client runs on its own thread, and replies are passed to MainActivityDataListener.
        new Thread(udp).start();

        // 查询主机温度
        String mac = masterModel.mac + "00000000";
        // Query bytes are built from hex text: a fixed prefix, the MAC padded with eight zero
        // digits, and the password; the checksum is added only when the command is sent.
        udpCommand = ByteUtils.hexToBytes("AC"
                + mac + defaultPassword);
        if (udp != null) {
            Log.i(tag, "读主机温度发送指令：" + ByteUtils.bytesToHex(udpCommand));
            udp.send(ByteUtils.appendChecksum(udpCommand));
        }
    }

    /**
     * Adds the chosen page on top of the current content and puts it on the back stack, so
     * onBackPressed can pop it.
     */
    void switchFragment(int position) {
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();

        // 要手动设置动画
        transaction.setCustomAnimations(0, 0, R.anim.in_from_left,
                R.anim.out_to_right);

        transaction.addToBackStack(null);

        switch (position) {

            // About, login and feedback pages are created new each time; problems, password and
            // scene pages reuse their saved instance.
            case 18:
                aboutFragment = new MainAboutFragment();
                transaction.add(R.id.main_content, aboutFragment);
                break;

            case 23:
                if (problemsFragment == null)
                    problemsFragment = new CommonProblemsFragment();
                transaction.add(R.id.main_content, problemsFragment);
                break;

            case 16:
                if (passwordFragment == null)
                    passwordFragment = new MainPasswordFragment();
                transaction.add(R.id.main_content, passwordFragment);
                break;

            case 10:

                loginFragment = new UserLoginFragment();
                transaction.add(R.id.main_content, loginFragment);
                break;

            case 19:

                if (sceneFragment == null)
                    sceneFragment = new MainSceneFragment();
                transaction.add(R.id.main_content, sceneFragment);
                break;

            // The family page is for logged-in users only, and anyone else gets the login page.
            case 9:
                if (AppUtils.isLoggedIn(appContext))
                    transaction.add(R.id.main_content, new PersonalFamilyViewFragment());
                else {
                    loginFragment = new UserLoginFragment();
                    transaction.add(R.id.main_content, loginFragment);
                }
                break;

            case 17:
                feedbackFragment = new MainFeedbackFragment();
                transaction.add(R.id.main_content, feedbackFragment);
                break;

            // An unknown tag returns without committing, so nothing is added and the drawer stays
            // unlocked.
            default:
                return;
        }

        transaction.commit();
        // The drawer stays locked closed while a child page shows; onBackPressed unlocks it on
        // return to the device page.
        lockDrawer();
    }

    public final void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Empty arguments fall back to the stored outdoor or room values, and "-" is shown when
     * nothing is stored.
     */
    void updateTemperature(String outside, String inside) {
        TextView txt_temperature = (TextView) findViewById(R.id.txt_temperature);

        String outside2 = AppUtils.isEmpty(AppUtils.getValue(appContext,
                AppConstants.outsideTempKey)) ? "-" : AppUtils.getValue(appContext,
                AppConstants.outsideTempKey);
        String inside2 = AppUtils.isEmpty(AppUtils.getValue(appContext,
                AppConstants.insideTempKey)) ? "-" : AppUtils.getValue(appContext,
                AppConstants.insideTempKey);

        inside = AppUtils.isEmpty(inside) ? inside2 : inside;
        outside = AppUtils.isEmpty(outside) ? outside2 : outside;

        if (!AppUtils.isChinese(appContext)) {
            // For outdoor 25 and room 22 the text is "25℃Outside/22℃Room". The spans below make
            // [0,3) big, [3,10) small, [10,14) big and [14,18) small, so each number is large and
            // its label small.
            String s = outside + "℃Outside/" + inside + "℃Room";

            SpannableString spanableInfo = new SpannableString(s);

            spanableInfo
                    .setSpan(new TextAppearanceSpan(this,
                                    R.style.stylebig_whiteTextcolor),
                            0, s.indexOf("Outside"),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanableInfo.setSpan(
                    new TextAppearanceSpan(this,
                            R.style.stylesmall_whiteTextcolor),
                    s.indexOf("Outside"), s.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanableInfo.setSpan(
                    new TextAppearanceSpan(this,
                            R.style.stylebig_whiteTextcolor),
                    s.indexOf("/"), s.indexOf("Room"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanableInfo.setSpan(
                    new TextAppearanceSpan(this,
                            R.style.stylesmall_whiteTextcolor),
                    s.indexOf("Room"), s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            txt_temperature.setText(spanableInfo, TextView.BufferType.SPANNABLE);
        } else // 中文
        {
            // Same layout as the English text, split at the Chinese outdoor and indoor labels.
            String s = outside + "℃室外/" + inside + "℃室内";
            SpannableString spanableInfo = new SpannableString(s);

            spanableInfo
                    .setSpan(new TextAppearanceSpan(this,
                                    R.style.stylebig_whiteTextcolor),
                            0, s.indexOf("室外"),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanableInfo.setSpan(
                    new TextAppearanceSpan(this,
                            R.style.stylesmall_whiteTextcolor),
                    s.indexOf("室外"), s.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanableInfo.setSpan(
                    new TextAppearanceSpan(this,
                            R.style.stylebig_whiteTextcolor),
                    s.indexOf("/"), s.indexOf("室内"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanableInfo.setSpan(
                    new TextAppearanceSpan(this,
                            R.style.stylesmall_whiteTextcolor),
                    s.indexOf("室内"), s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            txt_temperature.setText(spanableInfo, TextView.BufferType.SPANNABLE);
        }

        // The font is loaded from assets once and kept in a static holder, so later calls reuse
        // it.
        if (TypefaceHolder.typeface == null)
            TypefaceHolder.typeface = Typeface.createFromAsset(this.getAssets(),
                    "fonts/fangzhengheitijianti02.TTF");

        txt_temperature.setTypeface(TypefaceHolder.typeface);
        // Tapping the footer is handled by MainActivityLocationClickListener, which gets this
        // activity; a new listener is set on every update.
        findViewById(R.id.footerLayout).setOnClickListener(
                new MainActivityLocationClickListener(this));

    }

}
