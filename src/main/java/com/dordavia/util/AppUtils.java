/*
 * Static helpers used across the app: input checks and clean-up, toast prompts, default
 * SharedPreferences access, screen and soft-keyboard handling, time and ID generation, user and
 * family state kept through the DAOs, choosing between LAN and relay host and port, broadcasts,
 * app info and copying bundled databases out of assets. Most public methods are aliases that
 * delegate to a single implementation, so changing that implementation changes every alias with
 * it. State shared by the whole process is held in the public static flags and in lastClickTime
 * and idSeed; generateId and isFastClick are synchronized on the class to guard the last two.
 * Connection mode is derived on each call from the stored master LAN IP, so host, port and mode
 * name all follow that one value. At startup, needsStartupReset is meant to be checked before
 * resetStartupState, which overwrites the databases and records the version it compares against.
 */
package com.dordavia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.CusSTBDao;
import com.dordavia.database.CusTVDao;
import com.dordavia.database.FamilyGroupDao;
import com.dordavia.database.GateDao;
import com.dordavia.database.RemoterDao;
import com.dordavia.database.RemoterTempDao;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SceneDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.database.SocketDao;
import com.dordavia.database.SocketTempDao;
import com.dordavia.database.SocketTimerDao;
import com.dordavia.database.UserDao;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.iface.model.UserModel;
import com.dordavia.net.UdpSocketClient;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用工具类：偏好、屏幕、用户状态、主机地址、数据库拷贝等。Prefs live in the default SharedPreferences, the
 * same store as DevicePrefs.get/setDefaultPrefString.
 */
public final class AppUtils {
    /** WiFi配置命令的分隔符 */
    public static String CMD_DELIMITER = "\\";
    /**
     * Process-wide flags read and written directly by other classes; clearTempState resets
     * configInProgress, inConfigPage and offlineTipShown, while inBackground and
     * remoteSearchDisabled are left to their callers.
     */
    public static boolean configInProgress;
    public static boolean inBackground;
    public static boolean inConfigPage;
    public static boolean offlineTipShown;
    public static boolean remoteSearchDisabled;
    /** 注册时输入的手机号和收到的验证码 */
    public static String savedMobile;
    public static String savedVerifyCode;

    /**
     * Time of the last click that isFastClick accepted; it starts at 0, so the first click is
     * always accepted, and it is only read and written inside the synchronized isFastClick.
     */
    private static long lastClickTime;
    /**
     * Sequence part of generateId, stepping 1, 2 … 99, 0 and wrapping, so at most 100 distinct IDs
     * come out in one second.
     */
    private static int idSeed;

    // ===================== 字符串与校验 =====================

    public static boolean isEmpty(String text) { return isBlank(text); }

    /**
     * The trimmed text "null" also counts as blank, so " null " gives true; isEmpty and
     * isNullOrEmpty share this rule.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0 || "null".equals(text.trim());
    }

    public static boolean isNullOrEmpty(String text) { return isBlank(text); }

    public static boolean containsChinese(String text) {
        // matches needs the whole string to match, so the ".*" on each side lets a single
        // character in the range U+4E00–U+9FA5 anywhere in the text make it true; null gives
        // false.
        return text != null && text.matches(".*[\u4e00-\u9fa5].*");
    }

    public static boolean isValidPhone(String text) {
        // Exactly eleven ASCII digits with a leading 1; a country prefix, spaces or dashes make it
        // false.
        return text != null && text.matches("^1\\d{10}$");
    }

    public static boolean isMobileNumber(String text) { return isValidPhone(text); }

    public static boolean isValidPassword(String text) {
        // Four to eight digits and nothing else, so "123" and "abcd1" both fail.
        return text != null && text.matches("^\\d{4,8}$");
    }

    /** 主机ID即主机MAC：12位十六进制 */
    public static boolean isValidControlId(String text) {
        // Separators fail the pattern, so a MAC written as "aa-bb-cc-dd-ee-ff" must go through
        // toMacAddress first.
        return text != null && text.matches("^[0-9a-fA-F]{12}$");
    }

    /** 门禁编号：大写字母和数字，第6位是门数 */
    public static boolean isValidGateNumber(String text) {
        // Five uppercase letters or digits, then one digit, then any number of uppercase letters
        // or digits; the shortest match is six characters, as in "AB12C3", and any lowercase
        // letter fails.
        return text != null && text.matches("^[0-9A-Z]{5}[0-9][0-9A-Z]*$");
    }

    public static boolean isIpAddress(String text) {
        return text != null && text.matches("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");
    }

    public static boolean isHostName(String text) {
        // At least one dot is required, so "localhost" fails; each label starts and ends with a
        // letter or digit and may have hyphens inside, and since digits are allowed a dotted IPv4
        // address also passes.
        return text != null && text.matches("^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+$");
    }

    /** 只保留中英文和数字 */
    public static String filterInput(String text) {
        // Everything outside ASCII letters, digits and the U+4E00–U+9FA5 range is dropped, so
        // "Tom_1 号!" becomes "Tom1号"; null text throws NullPointerException.
        return text.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]", "");
    }

    public static String filterNickname(String text) { return filterInput(text); }

    public static String formatInput(String text) { return filterInput(text); }

    /** 只保留中文 */
    public static String filterText(String text) {
        // Only characters in U+4E00–U+9FA5 survive, so "A客厅1" becomes "客厅"; null text throws.
        return text.replaceAll("[^\u4e00-\u9fa5]", "");
    }

    /** 每个输入框都不为空时返回true，否则提示第一个空的输入框 */
    public static boolean checkInputs(Context context, EditText[] inputs) {
        // Inputs are checked in array order and the scan stops at the first blank one, so only
        // that field is prompted; blank here follows isBlank, so "null" typed in a field also
        // fails, and an empty array returns true.
        for (EditText input : inputs) {
            if (isBlank(input.getText().toString())) {
                // The field's hint doubles as the prompt text; a field with no hint gets an empty
                // toast text.
                showFieldTip(context, input, input.getHint() == null ? "" : input.getHint().toString());
                return false;
            }
        }
        return true;
    }

    /** "AABBCCDDEEFF" / "aa-bb-cc-dd-ee-ff" 转为大写无分隔符的MAC */
    public static String toMacAddress(String text) {
        // All non-hex characters are stripped before uppercasing, so any separator style works;
        // non-hex letters such as 'g' are silently dropped as well.
        return text.replaceAll("[^0-9a-fA-F]", "").toUpperCase(Locale.getDefault());
    }

    /** 服务器返回的相对图片路径补全为完整地址 */
    public static String normalizeUrl(String url) {
        // Blank input, including the text "null", yields "" rather than a bare base URL.
        if (isBlank(url)) return "";
        // Backslashes become slashes before the scheme check, so "\img\a.png" becomes
        // "/img/a.png".
        url = url.replace("\\", "/");
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        // The base comes from the system property "iface.res.url" when set; a slash is added only
        // when the path lacks one, so "img/a.png" and "/img/a.png" give the same URL.
        return System.getProperty("iface.res.url", "http://res.vendor.example") + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String normalizeImageUrl(String url) { return normalizeUrl(url); }

    public static String getImageUrl(String url) { return normalizeUrl(url); }

    public static String buildImageUrl(String url) { return normalizeUrl(url); }

    public static String getFaceUrl(Context context) {
        UserModel user = getUser(context);
        // The stored userFace value is returned as is, without going through normalizeUrl.
        return user == null ? "" : user.userFace;
    }

    // ===================== 提示 =====================

    public static void showToast(Context context, String text) {
        // A null context or text is ignored, so callers on a finished screen don't throw here.
        if (context == null || text == null) return;
        // The new instance is not kept; what gets shown is the static CustomToast.toast, so
        // construction has to come before the show call.
        new CustomToast(context, text);
        CustomToast.toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) return;
        // The resource is resolved through the context; an unknown id throws
        // Resources.NotFoundException.
        showToast(context, context.getString(resId));
    }

    /**
     * Every variant through showMessage delegates to showToast, so the Long, Error, Warning and
     * Alert names all give the same toast.
     */
    public static void showToastRes(Context context, int resId) { showToast(context, resId); }
    public static void showResToast(Context context, int resId) { showToast(context, resId); }
    public static void showToastResource(Context context, int resId) { showToast(context, resId); }
    public static void showLongToast(Context context, int resId) { showToast(context, resId); }
    public static void showWarning(Context context, int resId) { showToast(context, resId); }
    public static void showNotice(Context context, int resId) { showToast(context, resId); }
    public static void showAlert(Context context, int resId) { showToast(context, resId); }
    public static void showToastText(Context context, String text) { showToast(context, text); }
    public static void showTextToast(Context context, String text) { showToast(context, text); }
    public static void showToastLong(Context context, String text) { showToast(context, text); }
    public static void showErrorToast(Context context, String text) { showToast(context, text); }
    public static void showErrorText(Context context, String text) { showToast(context, text); }
    public static void showErrorTip(Context context, String text) { showToast(context, text); }
    public static void showTipText(Context context, String text) { showToast(context, text); }
    public static void showTip(Context context, String text) { showToast(context, text); }
    public static void showTip(Context context, int resId) { showToast(context, resId); }
    public static void showHint(Context context, String text) { showToast(context, text); }
    public static void showHint(Context context, int resId) { showToast(context, resId); }
    public static void showError(Context context, String text) { showToast(context, text); }
    public static void showError(Context context, int resId) { showToast(context, resId); }
    public static void showMessage(Context context, String text) { showToast(context, text); }
    public static void showMessage(Context context, int resId) { showToast(context, resId); }

    /** 提示输入项的错误，并把焦点移到该输入项 */
    public static void showFieldTip(Context context, TextView field, String text) {
        // The toast is shown before the focus moves; on a view that can't take focus, requestFocus
        // simply does nothing.
        showToast(context, text);
        field.requestFocus();
    }

    public static void showFieldTip(Context context, TextView field, int resId) {
        showFieldTip(context, field, context.getString(resId));
    }

    public static void showInputError(Context context, TextView field, int resId) { showFieldTip(context, field, resId); }
    public static void showEditError(Context context, TextView field, int resId) { showFieldTip(context, field, resId); }
    public static void showInputTip(Context context, TextView field, int resId) { showFieldTip(context, field, resId); }

    public static void showConnectState(Context context, String ip, boolean connected) {
        // The state is stored under "GateConnect_" plus the IP before the toast, so
        // isGateConnected for that IP already reflects it.
        setGateConnected(context, ip, connected);
        showToast(context, ip + (connected ? " 连接成功" : " 连接断开"));
    }

    public static void showCommandFailed(Context context) {
        showToast(context, "指令发送失败");
    }

    // ===================== 偏好 =====================

    public static boolean getBoolean(Context context, String key) {
        // A null context or an unset key both give false.
        return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean getBooleanPref(Context context, String key) { return getBoolean(context, key); }
    public static boolean getBoolPref(Context context, String key) { return getBoolean(context, key); }
    public static boolean getPrefBoolean(Context context, String key) { return getBoolean(context, key); }
    public static boolean isFlagSet(Context context, String key) { return getBoolean(context, key); }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        // apply writes to disk in the background, but the new value is visible at once to
        // getBoolean on the same preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The aliases down to markTipShown all reach putBoolean; markTipShown stores whatever value it
     * is given, false included.
     */
    public static void putBooleanPref(Context context, String key, boolean value) { putBoolean(context, key, value); }
    public static void putPrefBoolean(Context context, String key, boolean value) { putBoolean(context, key, value); }
    public static void saveBoolean(Context context, String key, boolean value) { putBoolean(context, key, value); }
    public static void setBoolPref(Context context, String key, boolean value) { putBoolean(context, key, value); }
    public static void setBoolean(Context context, String key, boolean value) { putBoolean(context, key, value); }
    public static void setBooleanPref(Context context, String key, boolean value) { putBoolean(context, key, value); }
    public static void setPrefBoolean(Context context, String key, boolean value) { putBoolean(context, key, value); }
    public static void markTipShown(Context context, String key, boolean value) { putBoolean(context, key, value); }

    /**
     * String values are read through DevicePrefs from the same default store as the booleans, so a
     * key shared between a string and a boolean would make one of the typed reads fail.
     */
    public static String getString(Context context, String key) { return DevicePrefs.getDefaultPrefString(context, key); }
    public static String getStringPref(Context context, String key) { return getString(context, key); }
    public static String getPrefString(Context context, String key) { return getString(context, key); }
    public static String getPreference(Context context, String key) { return getString(context, key); }
    public static String getPref(Context context, String key) { return getString(context, key); }
    public static String getValue(Context context, String key) { return getString(context, key); }

    /**
     * Writes go through DevicePrefs into the default store; the aliases below delegate to this
     * method.
     */
    public static void putString(Context context, String key, String value) { DevicePrefs.setDefaultPrefString(context, key, value); }
    public static void putStringPref(Context context, String key, String value) { putString(context, key, value); }
    public static void putPrefString(Context context, String key, String value) { putString(context, key, value); }
    public static void putPreference(Context context, String key, String value) { putString(context, key, value); }
    public static void saveString(Context context, String key, String value) { putString(context, key, value); }
    public static void setPref(Context context, String key, String value) { putString(context, key, value); }
    public static void setPrefString(Context context, String key, String value) { putString(context, key, value); }
    public static void saveValue(Context context, String key, String value) { putString(context, key, value); }

    /** 引导页已看过 */
    public static void saveGuideShown(Context context) { putBoolean(context, "isUsing", true); }

    /**
     * Saved under "mobile", the key hasBoundMobile reads back.
     */
    public static void saveMobile(Context context, String mobile) { putString(context, "mobile", mobile); }

    // ===================== 屏幕与键盘 =====================

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: at
        // density 1.5, 3 dp gives 4.5 + 0.5 = 5 and 1 dp gives 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dip2px(Context context, int dp) { return dpToPx(context, dp); }
    public static int dipToPx(Context context, int dp) { return dpToPx(context, dp); }
    public static int dp2px(Context context, int dp) { return dpToPx(context, dp); }

    public static int getScreenWidth(Context context) {
        // Read from the current display metrics, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform's "status_bar_height" dimension is looked up by name; if it isn't found the
        // id is 0 and the height is taken as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 状态栏之下、内容区之上的标题栏高度 */
    public static int getTitleBarHeight(Context context) {
        // The context must be an Activity or the cast throws; the content view's top is its offset
        // below the window top.
        View content = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int top = content == null ? 0 : content.getTop();
        // Before layout the content top is still 0, so the result is 0 until the window has been
        // laid out.
        return top > 0 ? top : 0;
    }

    public static int getContentHeight(Context context) {
        // For a 1920-pixel screen with a 72-pixel status bar and no title bar, this gives 1920 −
        // 72 − 0 = 1848.
        return getScreenHeight(context) - getStatusBarHeight(context) - getTitleBarHeight(context);
    }

    /** 按每一项的测量高度求ListView的总高度 */
    public static int measureListHeight(ListView listView) {
        // A missing adapter counts as an empty list and gives 0.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return 0;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no convert view and measured with unspecified specs, so
            // this costs one getView per item.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        // Dividers lie only between rows, so count − 1 of them are added, and Math.max keeps an
        // empty list at 0: three 100-pixel rows with 2-pixel dividers give 304; the list's own
        // padding is not included.
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    public static int getListViewHeight(ListView listView) { return measureListHeight(listView); }

    public static void hideKeyboard(Context context) {
        // A context that is not an Activity has no focused view to hide the keyboard from, so
        // nothing happens.
        if (!(context instanceof Activity)) return;
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        // The IME is closed for the window that this view belongs to, found from its window token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * These aliases all hide the keyboard; the two-argument forms ignore their context.
     */
    public static void hideKeyboard(Context context, View view) { hideKeyboard(view); }
    public static void hideSoftInput(Context context) { hideKeyboard(context); }
    public static void hideSoftInput(View view) { hideKeyboard(view); }
    public static void hideSoftInput(Context context, View view) { hideKeyboard(view); }
    public static void hideSoftKeyboard(Context context) { hideKeyboard(context); }
    public static void hideSoftKeyboard(View view) { hideKeyboard(view); }
    public static void hideInput(View view) { hideKeyboard(view); }
    public static void hideInputFrom(View view) { hideKeyboard(view); }
    public static void clearText(View view) { hideKeyboard(view); }
    public static void hideInputMethod(Context context) { hideKeyboard(context); }
    public static void closeSoftInput(Context context) { hideKeyboard(context); }
    public static void onActivityBack(Context context) { hideKeyboard(context); }
    public static void onActivityLeave(Context context) { hideKeyboard(context); }
    public static void cleanUp(Context context) { hideKeyboard(context); }

    public static void showKeyboard(View view) {
        // Focus is requested first, because showSoftInput only acts for the view that currently
        // has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(View view) { showKeyboard(view); }

    public static void requestInputFocus(Context context, View view) { showKeyboard(view); }

    public static void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard: it shows it if hidden and hides it if shown; the view only
        // supplies the context.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void openSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is closed explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** 软键盘弹出时调整窗口大小，而不是盖住输入框 */
    public static void adjustSoftInput(Context context) {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Each alias sets the same resize-and-start-hidden input mode and needs an Activity context.
     */
    public static void adjustWindow(Context context) { adjustSoftInput(context); }
    public static void setupWindow(Context context) { adjustSoftInput(context); }
    public static void initActivity(Context context) { adjustSoftInput(context); }
    public static void onActivityCreate(Context context) { adjustSoftInput(context); }
    public static void refreshActivity(Context context) { adjustSoftInput(context); }
    public static void onActivityResumed(Context context) { adjustSoftInput(context); }

    // ===================== 时间与编号 =====================

    public static long currentTime() { return System.currentTimeMillis(); }
    /**
     * Wall-clock milliseconds, which change if the device clock is changed.
     */
    public static long getCurrentTime() { return currentTime(); }
    public static long currentTimeMillis() { return currentTime(); }
    public static long nowMillis() { return currentTime(); }

    /**
     * The calendar uses the default time zone and locale, as do the day, hour and minute helpers
     * below.
     */
    public static int currentYear() { return Calendar.getInstance().get(Calendar.YEAR); }
    /** 0起的月份，与Calendar相同 */
    public static int currentMonth() { return Calendar.getInstance().get(Calendar.MONTH); }
    public static int currentDay() { return Calendar.getInstance().get(Calendar.DAY_OF_MONTH); }
    public static int getCurrentHour() { return Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }
    public static int getCurrentMinute() { return Calendar.getInstance().get(Calendar.MINUTE); }

    /**
     * The zone's ID string, not its offset.
     */
    public static String timeZone() { return TimeZone.getDefault().getID(); }

    /**
     * Values 0–9 get a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    public static String twoDigits(int value) { return value < 10 ? "0" + value : String.valueOf(value); }

    /** "yyyy-MM-dd HH:mm" 解析为时间，失败时为当前时间 */
    public static Date parseDate(String text) {
        try {
            // A new SimpleDateFormat is made on each call because that class is not thread-safe to
            // share.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(text);
        } catch (Exception e) {
            // Bad or null text yields the current time, so a failed parse can't be told apart from
            // "now".
            return new Date();
        }
    }

    public static String formatDate(Date date) {
        // The same pattern as parseDate, so seconds are dropped and the two round-trip to the
        // minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /** 把时区tz下的时间text按pattern格式化 */
    public static String formatTime(String tz, String text, String pattern) {
        try {
            // The text is read as wall-clock time in tz and written out in the same zone, so the
            // clock value is kept and only the layout changes: text ending in "07:30" with pattern
            // "HH:mm" gives "07:30".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone(tz));
            Date date = format.parse(text);
            SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.getDefault());
            out.setTimeZone(TimeZone.getTimeZone(tz));
            return out.format(date);
        } catch (Exception e) {
            // Any parse or pattern failure returns the input unchanged; an unknown zone ID falls
            // back to GMT, as TimeZone.getTimeZone does.
            return text;
        }
    }

    /** "HH:mm" 转为 HHmm 整数，如 "07:30" 为 730 */
    public static int parseTime(String text) {
        try {
            String[] parts = text.trim().split(":");
            // "07:30" gives 7 × 100 + 30 = 730; minutes are not range-checked, so "7:75" gives
            // 775.
            return Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            // Text without a colon or with non-numbers gives 0, the same as "00:00".
            return 0;
        }
    }

    /**
     * Always two decimals, with DecimalFormat's default half-even rounding and the default
     * locale's separator.
     */
    public static String formatDecimal(float value) { return new DecimalFormat("0.00").format(value); }

    /**
     * No decimals with half-even rounding, so 2.5 becomes "2" and 3.5 becomes "4".
     */
    public static String formatNumber(double value) { return new DecimalFormat("0").format(value); }

    /** 运行时长（分钟）显示为"x天x小时x分钟" */
    public static String formatRunTime(int minutes) {
        // 1440 minutes per day: 1505 minutes gives 1505 / 1440 = 1 day, 65 / 60 = 1 hour and 1505
        // % 60 = 5 minutes.
        return (minutes / 1440) + "天" + (minutes % 1440 / 60) + "小时" + (minutes % 60) + "分钟";
    }

    /**
     * MessageFormat fills {0}, {1} and so on; a single quote in the pattern starts quoted text.
     */
    public static String logFormat(String pattern, Object... args) { return MessageFormat.format(pattern, args); }

    public static String printLog(String pattern, Object... args) { return logFormat(pattern, args); }

    /** 本机生成的正整数编号（秒级时间加序号） */
    public static synchronized int generateId() {
        // The synchronized step gives concurrent callers different sequence numbers within one
        // second.
        idSeed = (idSeed + 1) % 100;
        // Seconds modulo 20,000,000 times 100 stays below the int limit (largest 1,999,999,999);
        // at second 1,234,567,890 with seed 1 the ID is 14,567,890 × 100 + 1 = 1,456,789,001, and
        // IDs repeat after 100 calls in one second.
        return (int) (System.currentTimeMillis() / 1000L % 20000000L) * 100 + idSeed;
    }

    /**
     * Task, timer and remoter IDs all come from the same counter, so they never collide with one
     * another within a second.
     */
    public static int newId() { return generateId(); }
    public static int generateTaskId() { return generateId(); }
    public static int generateTimerId() { return generateId(); }

    public static String generateRemoterId() { return String.valueOf(generateId()); }

    /**
     * A random UUID with its four hyphens removed: 32 lowercase hex characters.
     */
    public static String generateSalt() { return UUID.randomUUID().toString().replace("-", ""); }

    /** 自定义遥控的从控编号：12位十六进制 */
    public static String createSlaveCode() {
        // The first 12 characters are all random hex, so after uppercasing the code passes the
        // isValidControlId pattern.
        return generateSalt().substring(0, 12).toUpperCase(Locale.getDefault());
    }

    public static String generateSlaveCode() { return createSlaveCode(); }
    public static String newSlaveCode() { return createSlaveCode(); }

    public static String generateFileName() {
        // A 17-digit millisecond timestamp; two calls in the same millisecond give the same name.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    public static String newFileName() { return generateFileName(); }

    // ===================== 点击与反馈 =====================

    /** 距上次点击不足interval毫秒时为true */
    public static synchronized boolean isFastClick(int interval) {
        // A rejected click doesn't move lastClickTime, so the window runs from the last accepted
        // click: with 500, clicks at 0, 300 and 600 ms give accepted, fast, accepted.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) return true;
        lastClickTime = now;
        return false;
    }

    /**
     * One lastClickTime serves every caller, so a click on one button can make a click on another
     * count as fast; the no-argument forms use 500 ms.
     */
    public static boolean isFastClick() { return isFastClick(500); }
    public static boolean isFastDoubleClick() { return isFastClick(500); }
    public static boolean isFastDoubleClick(int interval) { return isFastClick(interval); }
    public static boolean isQuickClick(int interval) { return isFastClick(interval); }
    public static boolean isRapidClick(int interval) { return isFastClick(interval); }
    public static boolean isDoubleClick() { return isFastClick(500); }
    public static boolean isBusy() { return isFastClick(500); }

    public static void vibrate(Context context, long millis) {
        // If the device has no vibrator service, nothing happens; vibrating needs the VIBRATE
        // permission.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(millis);
    }

    /**
     * 200 ms by default.
     */
    public static void vibrate(Context context) { vibrate(context, 200L); }

    /** 按键反馈：短振动 */
    public static void playClickSound(Context context) { vibrate(context, 50L); }
    /**
     * Every key-feedback alias gives the same 50 ms vibration; no sound is played.
     */
    public static void performClickFeedback(Context context) { playClickSound(context); }
    public static void playKeyFeedback(Context context) { playClickSound(context); }
    public static void playClickFeedback(Context context) { playClickSound(context); }
    public static void keyFeedback(Context context) { playClickSound(context); }
    public static void keyPressFeedback(Context context) { playClickSound(context); }
    public static void onKeyPressed(Context context) { playClickSound(context); }

    // ===================== 用户与家庭 =====================

    public static UserModel getUser(Context context) { return UserDao.getUser(context); }
    /**
     * All these read the same stored user from UserDao.
     */
    public static UserModel getCurrentUser(Context context) { return getUser(context); }
    public static UserModel getLoginUser(Context context) { return getUser(context); }
    public static UserModel getLocalUser(Context context) { return getUser(context); }

    public static boolean isLoggedIn(Context context) {
        UserModel user = getUser(context);
        // Logged in means a stored user with a non-blank token; a token of "null" counts as logged
        // out.
        return user != null && !isEmpty(user.token);
    }

    public static int getUserId(Context context) {
        UserModel user = getUser(context);
        // 0 when no user is stored.
        return user == null ? 0 : user.userID;
    }

    public static String getToken(Context context) {
        UserModel user = getUser(context);
        // "" when there is no user; a stored user's token is returned as it is.
        return user == null ? "" : user.token;
    }

    /**
     * Every alias here returns the same token.
     */
    public static String getUserKey(Context context) { return getToken(context); }
    public static String getUserToken(Context context) { return getToken(context); }
    public static String getLoginToken(Context context) { return getToken(context); }
    public static String getAccount(Context context) { return getToken(context); }
    public static String getAccountId(Context context) { return getToken(context); }

    /** 任务删除请求以它作token */
    public static String getUserName(Context context) { return getToken(context); }

    public static String getDeviceId(Context context) {
        // The platform's ANDROID_ID secure setting.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isAdmin(Context context) {
        UserModel user = getUser(context);
        // Read from the user's IsAdmin flag; false without a user.
        return user != null && user.IsAdmin;
    }

    public static boolean hasJoinedFamily(Context context) {
        UserModel user = getUser(context);
        // Taken from the hasGroud flag, which resetAppState and clearSession set.
        return user != null && user.hasGroud;
    }

    /**
     * Gives the same result as isAdmin.
     */
    public static boolean isFamilyBound(Context context) { return isAdmin(context); }

    /**
     * Reads the "mobile" value that saveMobile writes and checks it with isMobileNumber.
     */
    public static boolean hasBoundMobile(Context context) { return isMobileNumber(getString(context, "mobile")); }

    /** 门禁密码按门禁编号保存；未保存时为空，否则补足8位（F） */
    public static String getGateKey(Context context, String sn) {
        // The gate serial number itself is the preference key; the blank check comes first so an
        // unsaved gate gives "" instead of a padded value.
        return isEmpty(getString(context, sn)) ? "" : DevicePrefs.getPaddedPrefString(context, sn);
    }

    /**
     * Unknown IPs give false because the key is simply missing.
     */
    public static boolean isGateConnected(Context context, String ip) { return getBoolean(context, "GateConnect_" + ip); }

    public static void setGateConnected(Context context, String ip, boolean connected) { putBoolean(context, "GateConnect_" + ip, connected); }

    /** 登录后：推送ID要为新用户重新上传，主页头像与昵称刷新 */
    public static void refreshUserState(Context context) {
        // Clearing hasUpRegistrationID marks the push ID as not yet uploaded for this user; the
        // broadcast then asks the home header to reload.
        putBoolean(context, "hasUpRegistrationID", false);
        sendBroadcast(context, "com.caidan.ACTION_UPDATE_HOMEHEAD");
    }

    /** 新注册的用户：退出之前的登录，清空本地用户和家庭 */
    public static void clearLoginState(Context context) {
        // Users go before the family groups; the push flag is reset as in refreshUserState.
        UserDao.clearUsers(context);
        FamilyGroupDao.clearAll(context);
        putBoolean(context, "hasUpRegistrationID", false);
    }

    /** 清除本机的设备数据（与数据库升级时清空的表相同），换主机或家庭后由同步重新下载 */
    public static void clearLocalData(Context context) {
        // Eleven device tables are emptied; CusRemoteDao is not touched, so prepareCusRemotes
        // still sees the slave codes already stored.
        SlaverDao.clearSlavers(context);
        SocketDao.deleteAll(context);
        SocketTimerDao.deleteAll(context);
        SocketTempDao.deleteAll(context);
        RemoterDao.clearRemoters(context);
        RemoterTempDao.clearTempRemoters(context);
        SceneDao.clearScenes(context);
        SceneCmdDao.deleteAll(context);
        CusTVDao.clearAll(context);
        CusSTBDao.clearAll(context);
        GateDao.clearAll(context);
    }

    public static void resetLocalData(Context context) { clearLocalData(context); }
    public static void clearMasterState(Context context) { clearLocalData(context); }
    public static void switchHostData(Context context) { clearLocalData(context); }
    public static void resetHomeList(Context context) { clearLocalData(context); }
    public static void clearFamilyCache(Context context) { clearLocalData(context); }

    /** 家庭被解散或被移出：清除家庭成员和设备数据 */
    public static void resetAppState(Context context) {
        // The family goes first, then hasGroud is cleared, then the device data; the broadcast
        // comes last so device lists reload from the already empty tables.
        FamilyGroupDao.clearAll(context);
        UserDao.updateHasGroud(context, false);
        clearLocalData(context);
        context.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
    }

    /** 加入家庭后，本地设备数据换为家庭的 */
    public static void clearSession(Context context) {
        // hasGroud is set before the device data is cleared.
        UserDao.updateHasGroud(context, true);
        clearLocalData(context);
    }

    /** 保留当前主机：服务器上的主机ID改回本地主机 */
    public static void revertHostData(Context context) {
        // The stored uppercase master MAC is written back as the control ID.
        DevicePrefs.setControlId(context, DevicePrefs.getMasterMacUpper(context));
    }

    /** 清除只在一次操作中有效的标记 */
    public static void clearTempState(Context context) {
        // Only these three flags are reset; inBackground and remoteSearchDisabled keep their
        // values.
        offlineTipShown = false;
        inConfigPage = false;
        configInProgress = false;
    }

    /** 上传主机信息，成功后当前用户成为家庭管理员 */
    public static void uploadMasterInfo(Context context, MasterModel master) {
        // Nothing is sent without a master or without a logged-in user.
        if (master == null || !isLoggedIn(context)) return;
        HttpRequestHelper request = new HttpRequestHelper(context, getRequestQueue(context), new UploadMasterInfoCallback(context));
        // The request carries the token, the master MAC and its Name; UploadMasterInfoCallback
        // handles the reply.
        request.requestNoTag("AddControl", RequestBuilder.buildControlNameRequest(getToken(context), master.mac, master.Name), false);
    }

    /** 上传推送注册ID，成功后不再上传 */
    public static void registerPush(Context context) {
        // A blank registration ID means there is nothing to upload yet, so no request is made.
        String registrationId = JPushInterface.getRegistrationID(context);
        if (isEmpty(registrationId)) return;
        HttpRequestHelper request = new HttpRequestHelper(context, getRequestQueue(context), new RegisterIdCallback(context));
        // Login is not checked here, so without a user getToken gives "" and the request carries
        // that.
        request.requestNoTag("UpdateRegistrationID", RequestBuilder.buildPushRegistrationRequest(getToken(context), registrationId), false);
    }

    private static com.android.volley.RequestQueue getRequestQueue(Context context) {
        // The application context has to be MyApplication or the cast throws; every request shares
        // its one queue.
        return ((MyApplication) context.getApplicationContext()).getRequestQueue();
    }

    /** 定时检查主机状态：请界面重新读取主机状态 */
    public static void checkGuardCountdown(Context context) {
        // Receivers registered for "my_BroadCast" react to this.
        sendBroadcast(context, "my_BroadCast");
    }

    // ===================== 主机地址与连接模式 =====================

    /** 没有局域网IP时经云端中转连接主机 */
    public static boolean isRemoteMode(Context context) { return isEmpty(DevicePrefs.getMasterLanIp(context)); }

    /**
     * Every alias through isShortSearchMode equals isRemoteMode; isLocalMode is its negation.
     */
    public static boolean isRemote(Context context) { return isRemoteMode(context); }
    public static boolean isRemoteAccess(Context context) { return isRemoteMode(context); }
    public static boolean isRemoteConnect(Context context) { return isRemoteMode(context); }
    public static boolean isTcpMode(Context context) { return isRemoteMode(context); }
    public static boolean isTcpEnabled(Context context) { return isRemoteMode(context); }
    public static boolean isBindMode(Context context) { return isRemoteMode(context); }
    public static boolean isDirectMode(Context context) { return isRemoteMode(context); }
    public static boolean isGatewayMode(Context context) { return isRemoteMode(context); }
    public static boolean isModuleConnection(Context context) { return isRemoteMode(context); }
    public static boolean isProxyEnabled(Context context) { return isRemoteMode(context); }
    public static boolean isShortSearchMode(Context context) { return isRemoteMode(context); }
    public static boolean isLocalMode(Context context) { return !isRemoteMode(context); }

    public static String getServerHost(Context context) {
        // Remote mode uses the relay host, taken from the "iface.relay.host" system property when
        // it is set; otherwise the stored master LAN IP is used.
        return isRemoteMode(context) ? System.getProperty("iface.relay.host", "203.0.113.10") : DevicePrefs.getMasterLanIp(context);
    }

    /**
     * All these aliases give the same host.
     */
    public static String getHost(Context context) { return getServerHost(context); }
    public static String getHostAddress(Context context) { return getServerHost(context); }
    public static String getHostIp(Context context) { return getServerHost(context); }
    public static String getConnectHost(Context context) { return getServerHost(context); }
    public static String getRemoteIp(Context context) { return getServerHost(context); }
    public static String getSearchHost(Context context) { return getServerHost(context); }
    public static String getSendHost(Context context) { return getServerHost(context); }
    public static String getServerIp(Context context) { return getServerHost(context); }
    public static String getServerAddress(Context context) { return getServerHost(context); }
    public static String getSocketHost(Context context) { return getServerHost(context); }

    public static int getServerPort(Context context) {
        // Remote mode always uses port 8001; LAN mode reads iFaceLANPort from the "master_device"
        // preferences, with 8003 when it is unset.
        return isRemoteMode(context) ? 8001 : context.getSharedPreferences("master_device", Context.MODE_PRIVATE).getInt("iFaceLANPort", 8003);
    }

    /**
     * All these aliases give the same port.
     */
    public static int getPort(Context context) { return getServerPort(context); }
    public static int getHostPort(Context context) { return getServerPort(context); }
    public static int getConnectPort(Context context) { return getServerPort(context); }
    public static int getRemotePort(Context context) { return getServerPort(context); }
    public static int getSearchPort(Context context) { return getServerPort(context); }
    public static int getSendPort(Context context) { return getServerPort(context); }
    public static int getSocketPort(Context context) { return getServerPort(context); }

    /**
     * The label follows the same test as the host and port.
     */
    public static String getRunModeName(Context context) { return isRemoteMode(context) ? "远程模式" : "局域网模式"; }

    public static String getCurrentSsid(Context context) {
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // A missing connection or SSID counts as "".
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        // The platform reports the SSID wrapped in double quotes, which are stripped.
        return ssid.replace("\"", "");
    }

    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback IPv4 address wins, whichever network it belongs to.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
        }
        // Also reached when enumeration throws, such as a null interface list being passed to
        // Collections.list.
        return "";
    }

    /** 门禁域名解析为IP，失败时为空串 */
    public static String resolveHost(String host) {
        try {
            // The DNS lookup blocks; on the UI thread the platform's network-on-main-thread
            // exception is caught like any other failure and gives "".
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True only when there is an active network and it is connected.
        return info != null && info.isConnected();
    }

    /** 网络恢复：按当前网络重新读取主机ID */
    public static void reconnect(Context context) {
        // The action picks the Wi-Fi or the mobile way of reading the host ID, based on the
        // current Wi-Fi state.
        sendBroadcast(context, NetworkChecker.isWifiConnected(context) ? "ACTION_mobWIFI_ReadHostID" : "ACTION_mobNetWork_ReadHostID");
    }

    // ===================== 连接释放 =====================

    public static void releaseSocket(Context context, UdpSocketClient client) {
        // A null client is ignored; the context is not used.
        if (client != null) client.close();
    }

    /**
     * Each alias closes the client the same way.
     */
    public static void releaseClient(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void unregisterSocket(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void closeSocket(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void closeClient(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void closeSocketClient(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void releaseSender(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void releaseSocketClient(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void releaseTransmitter(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void releaseUdp(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void stopSocket(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void unbindSocketClient(Context context, UdpSocketClient client) { releaseSocket(context, client); }
    public static void detachSocketClient(Context context, UdpSocketClient client) { releaseSocket(context, client); }

    // ===================== 广播 =====================

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        // The receiver hears this one action only and must be unregistered on the same context.
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    public static void registerAction(Context context, BroadcastReceiver receiver, String action) { registerReceiver(context, receiver, action); }

    /**
     * An implicit broadcast carrying only the action.
     */
    public static void sendBroadcast(Context context, String action) { context.sendBroadcast(new Intent(action)); }
    public static void sendAction(Context context, String action) { sendBroadcast(context, action); }
    public static void sendBroadcastAction(Context context, String action) { sendBroadcast(context, action); }
    public static void setupBroadcast(Context context, String action) { sendBroadcast(context, action); }

    public static void sendCountdownBroadcast(Context context, Intent intent, String action) {
        // The caller's intent is changed in place: its action is replaced and its extras are kept.
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    // ===================== 应用信息 =====================

    public static int getVersionCode(Context context) {
        try {
            // The package looks itself up, so a failure here is not expected; it still gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // The versionName itself can also be null when the manifest sets none.
            return "";
        }
    }

    /** 版本查询的产品代号 */
    public static String getVersionRequestParam(Context context) { return context.getPackageName(); }

    public static boolean isChineseLocale(Context context) {
        // Only the language is compared, so every Chinese region gives true.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isChinese(Context context) { return isChineseLocale(context); }

    /**
     * Counted as in the foreground only when a process named exactly like the package has
     * foreground importance.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list means no foreground process.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return true;
        }
        return false;
    }

    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The top activity of the most recent task; newer platforms list only the caller's own
        // tasks here.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // "" when there are no tasks or no top activity.
        return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getClassName();
    }

    // ===================== 数据库与文件 =====================

    /** 把assets下的数据库拷到应用数据库目录；已存在且不强制时不拷贝 */
    private static void copyAssetDb(Context context, String name, boolean force) {
        // The target path is the app's database directory, which may not exist yet on first run.
        File file = context.getDatabasePath(name);
        if (file.exists() && !force) return;
        // The directory is created before writing the copy file into it.
        file.getParentFile().mkdirs();
        // Written beside it, then renamed: a reader on another thread never opens a half-copied file.
        File copy = new File(file.getPath() + ".copy");
        // The streams are declared outside the try so the finally block can close them on every
        // path.
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(copy);
            // The asset is streamed in 8 KB pieces until read returns no more bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
            // The output is closed before the rename so every byte is flushed; closing again in
            // finally does no harm.
            out.close();
            in.close();
            // The rename puts the finished copy over the target.
            copy.renameTo(file);
        } catch (Exception e) {
            // A failed copy is deleted and any earlier database file is left as it was.
            e.printStackTrace();
            copy.delete();
        } finally {
            // Both streams are closed whether the copy worked or not.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Null is allowed, and exceptions from close are swallowed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
        }
    }

    /** 红外码库 */
    public static void copyDatabase(Context context) { copyAssetDb(context, "IRCode.db", false); }
    /** 城市 */
    public static void copyAssetDatabase(Context context) { copyAssetDb(context, "citycode.db", false); }
    /** 城市天气代号 */
    public static void copyDefaultDatabase(Context context) { copyAssetDb(context, "cityweathercode.db", false); }
    /** 温度换算表 */
    public static void copyConfigDatabase(Context context) { copyAssetDb(context, "Temperature.db", false); }

    /**
     * force is true, so any existing copy is overwritten.
     */
    public static void saveDefaultCities(Context context) { copyAssetDb(context, "citycode.db", true); }

    /**
     * Overwrites the existing copy in the same way.
     */
    public static void saveDefaultWeatherCodes(Context context) { copyAssetDb(context, "cityweathercode.db", true); }

    /** 安装或升级后第一次启动（记录的版本号与当前不同）时需要重置 */
    public static boolean needsStartupReset(Context context) {
        // An install that has never run stores nothing, so the default −1 differs from the real
        // version code and gives true; an upgrade from 12 to 13 also gives true.
        return DevicePrefs.getDefaultPrefInt(context, "startupVersionCode", -1) != getVersionCode(context);
    }

    /** 用本版本内置的数据库覆盖旧的拷贝，并记下版本号 */
    public static void resetStartupState(Context context) {
        // All four databases are copied with force; copy errors are only logged inside
        // copyAssetDb, so the version below is recorded either way.
        copyAssetDb(context, "IRCode.db", true);
        copyAssetDb(context, "citycode.db", true);
        copyAssetDb(context, "cityweathercode.db", true);
        copyAssetDb(context, "Temperature.db", true);
        // Recorded last, so needsStartupReset stays true until every copy step has run.
        DevicePrefs.setDefaultPrefInt(context, "startupVersionCode", getVersionCode(context));
    }

    /** 下载的自定义遥控中，去掉本地已有的（同一从控编号） */
    public static List<CusRemoteModel> prepareCusRemotes(List<CusRemoteModel> remotes, Context context) {
        // A new list is built and the input is left alone; null entries are dropped, and each
        // entry costs one DAO lookup.
        List<CusRemoteModel> list = new ArrayList<CusRemoteModel>();
        for (CusRemoteModel remote : remotes) {
            if (remote != null && !CusRemoteDao.existsBySlaveCode(context, remote.SlaveCode)) list.add(remote);
        }
        return list;
    }

    /** 下载的从控都是已同步的数据 */
    public static List<SlaverModel> prepareSlavers(List<SlaverModel> slavers, Context context) {
        // The list is changed in place and the same list is returned; each entry gets DataMark 0
        // and the current time.
        for (SlaverModel slaver : slavers) {
            slaver.DataMark = 0;
            slaver.lastTime = currentTimeMillis();
        }
        return slavers;
    }

    /** 选头像前建好拍照和裁剪图片的目录 */
    public static void prepareAvatarPicker(Context context) {
        // getImageDir is called for its side effect of creating the directory; the path is
        // discarded.
        getImageDir(context);
    }

    public static String readAssetText(Context context, String name) {
        try {
            // A missing or unreadable asset gives "".
            return FileUtils.readStreamToString(context.getAssets().open(name));
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] readFileBytes(Context context, String name) {
        InputStream in = null;
        try {
            in = context.openFileInput(name);
            // The buffer is sized from available() and filled by one read; a missing file gives
            // null.
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Absolute path of the internal cache directory.
     */
    public static String getCacheDirPath(Context context) { return context.getCacheDir().getAbsolutePath(); }

    public static String getImageDir(Context context) {
        // Uses the app's external files directory when there is one, otherwise internal storage;
        // the returned path ends in a slash so callers can append a file name.
        File dir = new File(context.getExternalFilesDir(null) == null ? context.getFilesDir() : context.getExternalFilesDir(null), "images");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getLogDir(Context context) {
        // Always on internal storage, with a trailing slash like getImageDir.
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getSaveDir() {
        // A folder on shared external storage; unlike the other directory helpers, the path has no
        // trailing slash.
        File dir = new File(Environment.getExternalStorageDirectory(), "iFace");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
