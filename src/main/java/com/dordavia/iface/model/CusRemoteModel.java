/*
 * Holds one user-defined remote record and converts it between three forms: server JSON, a
 * database row read by bindCursor, and the SlaverModel entries built by
 * CusRemoteModel2SlaverModel. getList and getCusRemoteModel read the current JSON shape, where
 * fields map one to one except ControlCode, which is always taken from DevicePrefs rather than
 * from the JSON. The getOldCus*List methods read an older per-device JSON shape for air
 * conditioners, TVs and set-top boxes. They set a fixed DeviceParentType per kind and DataMark 2,
 * and pack the button data into DeviceContent as a new JSON string. Parse errors are printed and
 * swallowed, so callers get null, an empty list or a partly filled object instead of an exception.
 */
package com.dordavia.iface.model;

import android.content.Context;
import android.database.Cursor;

import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户自定义遥控模型类
 *
 */
public class CusRemoteModel implements Serializable {

    private static final long serialVersionUID = 1L;
    public int ID;
    public int UserID;
    public int DeviceParentType;
    public String DeviceType;
    public String DeviceName;  //设备名称
    /**
     * Only getCusRemoteModel and bindCursor fill it; the legacy converters leave it at 0, and
     * CusRemoteModel2SlaverModel does not copy it.
     */
    public int ControlID;      //主控ID
    /**
     * Every JSON parser here sets it from DevicePrefs.getMasterMacUpper, so a parsed record
     * carries this device's stored master MAC whatever the JSON says; only bindCursor reads it
     * from stored data.
     */
    public String ControlCode; //主控mac地址
    public String SlaveCode;   //从控mac地址
    /**
     * For legacy air conditioner records this is an object with State and Custum1 to Custum4; for
     * legacy TV and set-top box records it holds every non-excluded key of the source object under
     * its translated name.
     */
    public String DeviceContent; //设备JSON数据
    public String SlaveMiddleCode; //中继器mac
    public String AddTime;
    /**
     * The legacy converters set it to 2; getCusRemoteModel does not read it, so it stays 0 there,
     * and bindCursor takes it from the row.
     */
    public int DataMark;       //标识


    /**
     * 将自定义遥控列表转换为从控器列表
     *
     * @param cusACList 自定义遥控列表
     * @return
     */
    public static List CusRemoteModel2SlaverModel(List cusACList) {
        // Builds one SlaverModel per input element in the same order, so an empty input gives an
        // empty list; each element must be a CusRemoteModel or the cast throws ClassCastException,
        // and a null list throws NullPointerException at the loop.
        List slaverModels = new ArrayList();
        for (Object obj : cusACList) {
            CusRemoteModel ac = (CusRemoteModel) obj;
            SlaverModel slaver = new SlaverModel();
            slaver.ID = ac.ID;
            slaver.name = ac.DeviceName;
            // Every custom remote gets type 110 and baseType 4 regardless of its DeviceParentType,
            // so the SlaverModel does not tell air conditioner, TV and set-top box records apart.
            slaver.type = 110;//自定义通用类型
            // The master MAC goes to mac, the slave MAC to remoterID and the repeater MAC to
            // ralayMac.
            slaver.mac = ac.ControlCode;
            slaver.remoterID = ac.SlaveCode;
            slaver.DataMark = ac.DataMark;
            slaver.baseType = 4;
            slaver.ralayMac = ac.SlaveMiddleCode;
            slaverModels.add(slaver);
        }
        return slaverModels;
    }
    
    //-----------------新内容---------------------//
    
    /**
     * 根据json串返回一个对象
     *
     * @param json
     * @return
     */
    public static CusRemoteModel getCusRemoteModel(Context context, String json) {
        // Stays null only when the string is not a JSON object; once construction succeeds, a
        // missing or mistyped key stops filling at that point and the partly filled object is
        // still returned.
        CusRemoteModel cusRemoteModel = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            cusRemoteModel = new CusRemoteModel();
            cusRemoteModel.ID = jsonObject.getInt("ID");
            cusRemoteModel.UserID = jsonObject.getInt("UserID");
            cusRemoteModel.DeviceParentType = jsonObject.getInt("DeviceParentType");
            cusRemoteModel.DeviceType = jsonObject.getString("DeviceType");
            cusRemoteModel.DeviceName = jsonObject.getString("DeviceName");
            cusRemoteModel.ControlID = jsonObject.getInt("ControlID");
            // Any ControlCode in the JSON is ignored in favour of the master MAC stored on this
            // device.
            cusRemoteModel.ControlCode = DevicePrefs.getMasterMacUpper(context);
            cusRemoteModel.SlaveCode = jsonObject.getString("SlaveCode");
            cusRemoteModel.DeviceContent = jsonObject.getString("DeviceContent");
            cusRemoteModel.SlaveMiddleCode = jsonObject.getString("SlaveMiddleCode");
            // DataMark is not read from the JSON, so records built here keep 0.
            cusRemoteModel.AddTime = jsonObject.getString("AddTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cusRemoteModel;
    }

    /**
     * 根据json串返回一个对象列表
     *
     * @param json
     * @return
     */
    public static List getList(Context context, String json) {
        // Returns an empty list when the string is not a JSON array; otherwise each element is
        // parsed on its own, so a bad element affects only itself.
        List cusRemoteModels = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and reparsed; an element that is not an
                // object, such as a number, makes getCusRemoteModel return null and is skipped.
                CusRemoteModel cusRemoteModel = getCusRemoteModel(context, jsonArray.get(i).toString());
                if (null != cusRemoteModel) {
                    cusRemoteModels.add(cusRemoteModel); //添加该对象
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cusRemoteModels;
    }

    //-----------------旧内容---------------------//

    public static List getOldCusACList(Context context, String json) {
        // Same loop as getList but for the legacy air conditioner shape; getSlaverCustomerACModel
        // always returns an object, so every element of a parsed array lands in the list, even one
        // whose parsing stopped partway.
        List cusRemoteModels = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                CusRemoteModel cusRemoteModel = getSlaverCustomerACModel(context, jsonArray.get(i).toString());
                if (null != cusRemoteModel) {
                    cusRemoteModels.add(cusRemoteModel); //添加该空调
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cusRemoteModels;
    }

    public static List getOldCusTVList(Context context, String json) {
        // Legacy TV variant of the same loop; entries get DeviceParentType 1008 and DeviceContent
        // keys renamed by tvEn2CnName.
        List cusRemoteModels = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                CusRemoteModel cusRemoteModel = getSlaverCustomerTVModel(context, jsonArray.get(i).toString());
                if (null != cusRemoteModel) {
                    cusRemoteModels.add(cusRemoteModel); //添加该电视
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cusRemoteModels;
    }

    public static List getOldCusSTBList(Context context, String json) {
        // Legacy set-top box variant; entries get DeviceParentType 1009 and DeviceContent keys
        // renamed by stbEn2CnName.
        List cusRemoteModels = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                CusRemoteModel cusRemoteModel = getSlaverCustomerSTBModel(context, jsonArray.get(i).toString());
                if (null != cusRemoteModel) {
                    cusRemoteModels.add(cusRemoteModel); //添加该机顶盒
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cusRemoteModels;
    }

    /**
     * 根据英文名称返回相应的中文名，未知名称原样返回
     *
     * @param en 英文名
     * @return 中文名
     */
    public static String stbEn2CnName(String en) {
        // Starts from the input, so any key not listed below, such as SlaveMiddleCode, comes back
        // unchanged; a null argument throws NullPointerException at the switch.
        String translate = en;
        switch (en) {
            case "Power":
                translate = "待机";
                break;
            case "Menu":
                translate = "菜单";
                break;
            case "Home":
                translate = "主页";
                break;
            case "TVPower":
                translate = "电视开关";
                break;
            case "Back":
                translate = "返回";
                break;
            case "Mute":
                translate = "静音";
                break;
            case "ChannelAdd":
                translate = "频道+";
                break;
            case "ChannelCut":
                translate = "频道-";
                break;
            case "VOLAdd":
                translate = "音量+";
                break;
            case "VOLCut":
                translate = "音量-";
                break;
            case "OK":
                translate = "完成";
                break;
            case "Up":
                translate = "上";
                break;
            case "Down":
                translate = "下";
                break;
            case "Left":
                translate = "左";
                break;
            case "Right":
                translate = "右";
                break;
            case "Number1":
                translate = "1";
                break;
            case "Number2":
                translate = "2";
                break;
            case "Number3":
                translate = "3";
                break;
            case "Number4":
                translate = "4";
                break;
            case "Number5":
                translate = "5";
                break;
            case "Number6":
                translate = "6";
                break;
            case "Number7":
                translate = "7";
                break;
            case "Number8":
                translate = "8";
                break;
            case "Number9":
                translate = "9";
                break;
            case "Number0":
                translate = "0";
                break;
            case "Extend1":
                translate = "扩展1";
                break;
            case "Extend2":
                translate = "扩展1";
                break;
            case "Extend3":
                translate = "扩展1";
                break;
        }
        return translate;
    }

    /**
     * 根据英文名称返回相应的中文名，未知名称原样返回
     *
     * @param en 英文名
     * @return 中文名
     */
    public static String tvEn2CnName(String en) {
        // Same lookup for TV keys; TV-only keys such as TVOrVideo are listed here, while set-top
        // box keys such as Home or Back fall through and come back unchanged.
        String translate = en;
        switch (en) {
            case "Power":
                translate = "power";
                break;
            case "TVOrVideo":
                translate = "电视/视频";
                break;
            case "Menu":
                translate = "菜单";
                break;
            case "Mute":
                translate = "静音";
                break;
            case "ChannelAdd":
                translate = "频道+";
                break;
            case "ChannelCut":
                translate = "频道-";
                break;
            case "VOLAdd":
                translate = "音量+";
                break;
            case "VOLCut":
                translate = "音量-";
                break;
            case "OK":
                translate = "完成";
                break;
            case "Up":
                translate = "上";
                break;
            case "Down":
                translate = "下";
                break;
            case "Left":
                translate = "左";
                break;
            case "Right":
                translate = "右";
                break;
            case "Number1":
                translate = "1";
                break;
            case "Number2":
                translate = "2";
                break;
            case "Number3":
                translate = "3";
                break;
            case "Number4":
                translate = "4";
                break;
            case "Number5":
                translate = "5";
                break;
            case "Number6":
                translate = "6";
                break;
            case "Number7":
                translate = "7";
                break;
            case "Number8":
                translate = "8";
                break;
            case "Number9":
                translate = "9";
                break;
            case "Number0":
                translate = "0";
                break;
            case "Extend1":
                translate = "节目交替";
                break;
            case "Extend2":
                translate = "扩展1";
                break;
            case "Extend3":
                translate = "扩展1";
                break;
        }
        return translate;
    }

    /**
     * Reads the legacy air conditioner shape: Name supplies DeviceName, UserID comes from AppUtils
     * rather than the JSON, and 1007 marks the kind. The object is created before parsing, so the
     * result is never null; a JSON error leaves only the fields set before the failing key.
     */
    private static CusRemoteModel getSlaverCustomerACModel(Context context, String json) {
        CusRemoteModel csac = new CusRemoteModel();
        try {
            JSONObject jsonObject = new JSONObject(json);
            csac.ID = jsonObject.getInt("ID");
            csac.UserID = AppUtils.getUserId(context);
            csac.DeviceName = jsonObject.getString("Name"); //此处为Name而不是DeviceName
            csac.DeviceParentType = 1007;
            csac.SlaveCode = jsonObject.getString("SlaveCode");
            csac.ControlCode = DevicePrefs.getMasterMacUpper(context);//主控mac
            csac.SlaveMiddleCode = jsonObject.getString("SlaveMiddleCode");
            csac.DataMark = 2;
            // The five values are packed into a fresh object; if any of the five keys is missing,
            // the exception skips the assignment below and DeviceContent stays null.
            JSONObject json1 = new JSONObject();
            json1.put("State", jsonObject.getString("State"));
            json1.put("Custum1", jsonObject.getString("Custum1"));
            json1.put("Custum2", jsonObject.getString("Custum2"));
            json1.put("Custum3", jsonObject.getString("Custum3"));
            json1.put("Custum4", jsonObject.getString("Custum4"));
            csac.DeviceContent = json1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return csac;
    }

    private static CusRemoteModel getSlaverCustomerTVModel(Context context, String json) {
        CusRemoteModel tvModel = new CusRemoteModel();
        try {
            JSONObject obj = new JSONObject(json);
            tvModel.ID = obj.getInt("ID");
            tvModel.UserID = AppUtils.getUserId(context);
            tvModel.DeviceName = obj.getString("Name"); //此处为Name而不是DeviceName
            tvModel.DeviceParentType = 1008;
            tvModel.SlaveCode = obj.getString("SlaveCode");
            tvModel.ControlCode = DevicePrefs.getMasterMacUpper(context);//主控mac
            tvModel.SlaveMiddleCode = obj.getString("SlaveMiddleCode");
            tvModel.DataMark = 2;
            JSONObject json1 = new JSONObject();

            // Every key outside the exclusion list is copied, including SlaveMiddleCode, which is
            // also kept in its own field; names pass through tvEn2CnName first, so "Mute" is
            // stored as 静音 while an unmapped key keeps its name.
            Iterator iterator = obj.keys();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                // The empty branch is how excluded keys are skipped; ID, Name and SlaveCode are
                // already stored in fields above, while UserID, ControlID, DataMark and BaseType
                // from the JSON are dropped.
                if (str.equals("ID") || str.equals("UserID") || str.equals("Name") || str.equals("ControlID")
                        || str.equals("SlaveCode") || str.equals("DataMark") || str.equals("BaseType")) {
                } else {
                    json1.put(tvEn2CnName(str), obj.getString(str));
                }
            }
            tvModel.DeviceContent = json1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tvModel;
    }

    private static CusRemoteModel getSlaverCustomerSTBModel(Context context, String json) {
        CusRemoteModel stbModel = new CusRemoteModel();
        try {
            JSONObject jsonObject = new JSONObject(json);
            stbModel.ID = jsonObject.getInt("ID");
            stbModel.UserID = AppUtils.getUserId(context);
            stbModel.DeviceName = jsonObject.getString("Name"); //此处为Name而不是DeviceName
            stbModel.DeviceParentType = 1009;
            stbModel.SlaveCode = jsonObject.getString("SlaveCode");
            stbModel.ControlCode = DevicePrefs.getMasterMacUpper(context);//主控mac
            stbModel.SlaveMiddleCode = jsonObject.getString("SlaveMiddleCode");
            stbModel.DataMark = 2;
            JSONObject json1 = new JSONObject();

            // Same copy as the TV converter but renamed by stbEn2CnName, so for example "Home"
            // becomes 主页 and "TVPower" becomes 电视开关.
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                if (str.equals("ID") || str.equals("UserID") || str.equals("Name") || str.equals("ControlID")
                        || str.equals("SlaveCode") || str.equals("DataMark") || str.equals("BaseType")) {
                } else {
                    json1.put(stbEn2CnName(str), jsonObject.getString(str));
                }
            }
            stbModel.DeviceContent = json1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stbModel;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must position the cursor
     * first; each value is looked up by a column name equal to the field name.
     */
    public void bindCursor(Cursor cursor) {
        ID = cursor.getInt(cursor.getColumnIndex("ID"));
        UserID = cursor.getInt(cursor.getColumnIndex("UserID"));
        DeviceParentType = cursor.getInt(cursor.getColumnIndex("DeviceParentType"));
        DeviceType = cursor.getString(cursor.getColumnIndex("DeviceType"));
        DeviceName = cursor.getString(cursor.getColumnIndex("DeviceName"));
        ControlID = cursor.getInt(cursor.getColumnIndex("ControlID"));
        ControlCode = cursor.getString(cursor.getColumnIndex("ControlCode"));
        SlaveCode = cursor.getString(cursor.getColumnIndex("SlaveCode"));
        DeviceContent = cursor.getString(cursor.getColumnIndex("DeviceContent"));
        SlaveMiddleCode = cursor.getString(cursor.getColumnIndex("SlaveMiddleCode"));
        AddTime = cursor.getString(cursor.getColumnIndex("AddTime"));
        DataMark = cursor.getInt(cursor.getColumnIndex("DataMark"));
    }
}
