/*
 * Static read and write helpers for stored device settings. Master device fields live in the
 * private master_device preferences file, door lock fields in door_lock_device, and other keys in
 * the default shared preferences. Each method that takes a context does nothing or returns a fixed
 * default when it is null. Writes that change the master MAC send ACTION_ChangIFaceHostID, and
 * saveHardwareInfo sends ACTION_HardWareInfoChange, so other components learn of changes through
 * broadcasts rather than polling.
 */
package com.dordavia.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dordavia.iface.model.DoorLockModelView;
import com.dordavia.iface.model.HardwareModel;
import com.dordavia.iface.model.MasterModel;

import java.util.Locale;

public final class DevicePrefs {
    /**
     * Returns defValue unchanged when context is null or the key is absent.
     */
    public static int getDefaultPrefInt(Context context, String key, int defValue) {
        if (context != null)
            defValue = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(key, defValue);
        return defValue;
    }

    /**
     * Rebuilds a MasterModel from master_device, using 0 or a fixed default name for absent keys;
     * returns null when context is null or AppUtils.isEmpty reports the stored mac empty, so a
     * non-null result always carries a MAC.
     */
    public static synchronized MasterModel getMasterDevice(Context context) {
        MasterModel fModel;
        if (context == null)
            fModel = null;
        else {
            SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
            fModel = new MasterModel();
            fModel.ID = fSha.getInt("ID", 0);
            fModel.mac = fSha.getString("mac", "");
            fModel.mode = fSha.getInt("mode", 0);
            fModel.ver = fSha.getInt("ver", 0);
            fModel.Name = fSha.getString("name", "iFace SP1");
            fModel.viewVer = fSha.getInt("viewVer", 0);
            fModel.runTime = fSha.getInt("runTime", 0);
            if (AppUtils.isEmpty(fModel.mac)) fModel = null;
        }
        return fModel;
    }

    /**
     * Writes only the ver key and sends no broadcast, unlike saveMasterDevice.
     */
    public static synchronized void setMasterVersion(Context context, int version) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putInt("ver", version);
        fEdit.apply();
    }

    /**
     * Stores power, version and type with commit(), which writes synchronously on the calling
     * thread; doorLockID is not among the keys written, so getDoorLockDevice returns its default
     * unless some other writer sets it.
     */
    public static synchronized void saveDoorLockDevice(Context context, DoorLockModelView doorLock) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("door_lock_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putInt("Power", doorLock.power);
        fEdit.putFloat("Version", doorLock.version);
        fEdit.putInt("Type", doorLock.type);
        fEdit.commit();
    }

    /**
     * Saves ID, mac, mode, ver and name but not viewVer or runTime, which keep their earlier
     * values. The broadcast follows apply(), whose in-memory update is already visible to readers
     * in this process.
     */
    public static synchronized void saveMasterDevice(Context context, MasterModel master) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putInt("ID", master.ID);
        fEdit.putString("mac", master.mac);
        fEdit.putInt("mode", master.mode);
        fEdit.putInt("ver", master.ver);
        fEdit.putString("name", master.Name);
        fEdit.apply();
        context.sendBroadcast(new Intent("ACTION_ChangIFaceHostID"));
    }

    /**
     * Parses json with HardwareModel.getModel and compares its VerCode with the stored master ver.
     * The hardWareisTheLastVersion flag is reset to false first, so a parse failure, no stored
     * master, or an older master leaves it false. Nothing else is written unless both the parsed
     * model and the master exist.
     */
    public static void saveHardwareInfo(Context context, String json) {
        if (context == null)
            return;
        HardwareModel fModel = null;
        try {
            // A parse exception is printed and fModel stays null, which skips every write below.
            fModel = HardwareModel.getModel(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.setBooleanPref(context, "hardWareisTheLastVersion", false);
        if (fModel != null) {
            MasterModel fModel1 = getMasterDevice(context);
            if (fModel1 != null) {
                //主机版本不低于硬件最新版本，清空待升级信息
                if (fModel1.ver >= fModel.VerCode) {
                    AppUtils.setBooleanPref(context, "hardWareisTheLastVersion", true);
                    SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
                    SharedPreferences.Editor fEdit = fSha.edit();
                    fEdit.putString("String_hardwareJsonData", "");
                    fEdit.apply();
                    context.sendBroadcast(new Intent("ACTION_HardWareInfoChange"));
                } else {
                    SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
                    SharedPreferences.Editor fEdit = fSha.edit();
                    fEdit.putString("String_hardwareJsonData", json);
                    fEdit.apply();
                    context.sendBroadcast(new Intent("ACTION_HardWareInfoChange"));
                }
            }
        }
    }

    /**
     * Writes a string to the default shared preferences; setSharedPrefString below has the same
     * effect.
     */
    public static void setDefaultPrefString(Context context, String key,
                                            String value) {
        if (context == null)
            return;
        SharedPreferences fSha = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putString(key, value);
        fEdit.apply();
    }

    /**
     * Builds a fresh DoorLockModelView from door_lock_device; absent keys give doorLockID "0" and
     * 1 for power, version and type, so the result is non-null whenever context is.
     */
    public static synchronized DoorLockModelView getDoorLockDevice(Context context) {
        DoorLockModelView fModel;
        if (context == null)
            fModel = null;
        else {
            SharedPreferences fSha = context.getSharedPreferences("door_lock_device", Context.MODE_PRIVATE);
            fModel = new DoorLockModelView();
            fModel.doorLockID = fSha.getString("doorLockID", "0");
            fModel.power = fSha.getInt("Power", 1);
            fModel.version = fSha.getFloat("Version", 1);
            fModel.type = fSha.getInt("Type", 1);
            new StringBuilder("门锁详情").
                    append(fModel.power).
                    append(fModel.version).
                    append(fModel.type);
        }
        return fModel;
    }

    /**
     * Changes only viewVer, which saveMasterDevice does not write.
     */
    public static synchronized void setMasterViewVersion(Context context, int viewVersion) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putInt("viewVer", viewVersion);
        fEdit.apply();
    }

    /**
     * Stored under iFaceLANIP; getMasterLanIp reads it back and returns null when it was never
     * set.
     */
    public static void setMasterLanIp(Context context, String ip) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putString("iFaceLANIP", ip);
        fEdit.apply();
    }

    public static void setDefaultPrefInt(Context context, String key, int value) {
        if (context == null)
            return;
        SharedPreferences fSha = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putInt(key, value);
        fEdit.apply();
    }

    /**
     * Same effect as setDefaultPrefString: both put the value into the default shared preferences
     * under key.
     */
    public static void setSharedPrefString(Context context, String key,
                                           String value) {
        if (context == null)
            return;
        SharedPreferences fSha = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putString(key, value);
        fEdit.apply();
    }

    /**
     * Uses the same fixed default name as getMasterDevice when context is null or no name is
     * stored.
     */
    public static String getMasterName(Context context) {
        String data;
        if (context == null)
            data = "iFace SP1";
        else {
            SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
            data = fSha.getString("name", "iFace SP1");
        }
        return data;
    }

    public static synchronized void setMasterRunTime(Context context, int runTime) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putInt("runTime", runTime);
        fEdit.apply();
    }

    /**
     * Changes only the mac and, like saveMasterDevice, broadcasts the host-ID change; storing an
     * empty mac makes getMasterDevice return null afterwards.
     */
    public static void setMasterMac(Context context, String mac) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putString("mac", mac);
        fEdit.apply();
        context.sendBroadcast(new Intent("ACTION_ChangIFaceHostID"));
    }

    /**
     * Returns null, not an empty string, when context is null or no IP was stored.
     */
    public static String getMasterLanIp(Context context) {
        String data = null;
        if (context != null) {
            SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
            data = fSha.getString("iFaceLANIP", null);
        }
        return data;
    }

    /**
     * Builds the name by appending number to a fixed prefix; getMasterName and getMasterDevice
     * read this key.
     */
    public static synchronized void setMasterNameByNumber(Context context, int number) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putString("name", "iFace SP" + number);
        fEdit.apply();
    }

    /**
     * isFacePermissionEnabled treats only the exact value "1" as enabled; ApiResponseListener
     * stores "0" before its re-login prompt and UploadMasterInfoCallback stores "1".
     */
    public static void setFacePermissionFlag(Context context, String flag) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putString("FacePermissionFlag", flag);
        fEdit.apply();
    }

    /**
     * Returns the stored mac upper-cased with the default locale, or "" when context is null or
     * the mac is empty.
     */
    public static String getMasterMacUpper(Context context) {
        String data;
        if (context == null)
            data = "";
        else {
            SharedPreferences fSha = context
                    .getSharedPreferences("master_device", Context.MODE_PRIVATE);
            data = fSha.getString("mac", "");
            if (AppUtils.isEmpty(data)) data = "";
            else data = data.toUpperCase(Locale.getDefault());
        }
        return data;
    }

    /**
     * Returns "" when context is null or the key is absent.
     */
    public static String getDefaultPrefString(Context context, String key) {
        String data = "";
        if (context != null) {
            SharedPreferences fSha = PreferenceManager.getDefaultSharedPreferences(context);
            data = fSha.getString(key, "");
        }
        return data;
    }

    public static void setMasterLanPort(Context context, int port) {
        if (context == null)
            return;
        SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
        SharedPreferences.Editor fEdit = fSha.edit();
        fEdit.putInt("iFaceLANPort", port);
        fEdit.apply();
    }

    /**
     * Reads the key with a default of eight F characters and normalizes it with padToEightChars
     * using "F": stored "12AB" becomes "12ABFFFF", and a ten-character value is cut to its first
     * eight.
     */
    public static String getPaddedPrefString(Context context, String key) {
        String data = "FFFFFFFF";
        if (context != null) {
            SharedPreferences fSha = PreferenceManager.getDefaultSharedPreferences(context);
            data = fSha.getString(key, "FFFFFFFF");
            data = FixedLengthText.padToEightChars(data, "F");
        }
        return data;
    }

    /**
     * Enabled by default: a null context or an absent flag gives true, while any stored value
     * other than "1", including "0" or empty, gives false.
     */
    public static boolean isFacePermissionEnabled(Context context) {
        boolean isEnabled = true;
        if (context != null) {
            SharedPreferences fSha = context.getSharedPreferences("master_device", Context.MODE_PRIVATE);
            String data = fSha.getString("FacePermissionFlag", "1");
            if (AppUtils.isEmpty(data) || !data.equals("1")) isEnabled = false;
        }
        return isEnabled;
    }

    /**
     * A tagged UdpSocketClient sends only while its device id is a stored master MAC (not empty).
     */
    public static boolean checkDevice(String deviceId) {
        return !AppUtils.isEmpty(deviceId);
    }

    /**
     * The master ID (MAC) that the cloud account is bound to, as the login reply gives it.
     */
    public static String getControlId(Context context) {
        return getDefaultPrefString(context, "ControlID");
    }

    /**
     * Writes the key that getControlId reads, in the default shared preferences.
     */
    public static void setControlId(Context context, String controlId) {
        setDefaultPrefString(context, "ControlID", controlId);
    }
}
