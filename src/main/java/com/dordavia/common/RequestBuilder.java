/*
 * Static factories that turn app values into org.json request bodies for the server endpoints.
 * Each builder creates a JSONObject, puts a fixed set of keys and returns it. JSONException is
 * swallowed, and because the object is assigned before the first put, a failure returns a partly
 * filled object rather than null. Some builders add fixed values, such as deviceType 3 or a fresh
 * salt from AppUtils, or read local state through DevicePrefs and RemoterDao. List builders cast
 * each element to its model class and emit one JSON object per element. Other exceptions, such as
 * NullPointerException from upper-casing a null string, are not caught.
 */
package com.dordavia.common;

import android.content.Context;

import com.dordavia.database.RemoterDao;
import com.dordavia.iface.model.CusRemoteModel;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.iface.model.NfcCmdModel;
import com.dordavia.iface.model.RemoterModel;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SceneModel;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the server API.
 */
public final class RequestBuilder {

    // ===================== Simple token-only requests =====================

    public static JSONObject buildTokenRequest(String apiToken) {
        // Produces the same one-key body as buildTokenOnlyRequest.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", apiToken);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildTokenOnlyRequest(String mToken) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", mToken);
        } catch (JSONException e) {
        }
        return json;
    }

    // ===================== Token + single field =====================

    public static JSONObject buildUserIdRequest(String apiToken, int userId) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", apiToken);
            json.put("UserID", userId);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildIdRequest(String mToken, int mID) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", mToken);
            json.put("ID", mID);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildTypeSlaveRequest(String token, int type, String slaveCode) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // Keys here are capitalised (Type, SlaveCode), unlike the lower-case slaveCode of the
            // slave builders below; JSON keys are case-sensitive, so the spelling must stay as is.
            json.put("Type", type);
            json.put("SlaveCode", slaveCode);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildSmsRequest(String apiToken, String mobileNum, int type) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", apiToken);
            json.put("mobile", mobileNum);
            json.put("type", type);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildMobileCodeRequest(String token, String mobile, String code) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("mobile", mobile);
            json.put("code", code);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildMobileNickRequest(String token, String mobile, String nickName) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("mobile", mobile);
            json.put("nickName", nickName);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildNickNameRequest(String apiToken, String nickName) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", apiToken);
            json.put("nickName", nickName);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildControlIdRequest(String token, String controlMac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // controlMac is written as given, not upper-cased, unlike the Family and Face query
            // builders further down.
            json.put("ControlID", controlMac);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildControlNameRequest(String apiToken, String controlId, String controlName) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", apiToken);
            // This builder uses lower-camel controlID, while buildControlIdRequest uses ControlID.
            json.put("controlID", controlId);
            json.put("controlName", controlName);
        } catch (JSONException e) {
        }
        return json;
    }

    // ===================== Slave-related requests =====================

    public static JSONObject buildSlaveCodeRequest(String code) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Gives the same body as buildSlaveQueryRequest: one slaveCode key.
            json.put("slaveCode", code);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildSlaveQueryRequest(String mac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("slaveCode", mac);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildSlaveRowRequest(String mac, int MaxID) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("slaveCode", mac);
            // The MaxID argument goes out under maxRowID, next to the slave code.
            json.put("maxRowID", MaxID);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildSlaveTokenRequest(String token, String controlMac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // The controlMac argument goes out under slaveCode, not ControlID.
            json.put("slaveCode", controlMac);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildSlaveListRequest(Context context, String token, List slaversList) {
        // Read once per call, outside the try, and used unchanged as every item's controlID; a
        // null result from getMasterDevice throws NullPointerException.
        String controlId = DevicePrefs.getMasterDevice(context).mac;
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            JSONArray list = new JSONArray();
            for (Object elem : slaversList) {
                SlaverModel slave = (SlaverModel) elem;
                JSONObject obj = new JSONObject();
                obj.put("controlID", controlId);
                obj.put("slaveName", slave.name);
                // Packs both codes into one int. baseType 4 with type 3 gives 4 * 100000 + 3 =
                // 400003; a baseType of 21475 or more exceeds the int range.
                obj.put("type", slave.baseType * 100000 + slave.type);
                obj.put("airFormat", slave.m_format_id);

                // An empty m_code becomes "", and the switch below may overwrite airCode for
                // switches and sensors.
                obj.put("airCode", AppUtils.isEmpty(slave.m_code) ? "" : slave.m_code);

                obj.put("dataMark", slave.DataMark);

                obj.put("slaveMiddleCode", slave.ralayMac);
                // Only the exact flag values listed pick a case. A combined value such as 0x03
                // falls to default, which sets slaveID from remoterID and writes no slaveDes.
                switch (slave.baseType) {
                    case 0x01: // 开关
                        obj.put("slaveDes", "开关设备描述");
                        obj.put("slaveID", "" + slave.mac);
                        // For switches, airCode is replaced by the slave's tag instead of the
                        // m_code value set above.
                        obj.put("airCode", slave.tag);
                        break;
                    case 0x02: // 插座
                        obj.put("slaveDes", "插座设备描述");
                        obj.put("slaveID", "" + slave.mac);
                        break;
                    case 0x04: // 红外
                        obj.put("slaveDes", "红外设备描述");
                        obj.put("slaveID", "" + slave.remoterID);
                        // IR entries look up their remoter by remoterID. When one is found, its
                        // currentStatus replaces the placeholder description; otherwise the
                        // placeholder stays.
                        final RemoterModel remoter = RemoterDao.queryRemoterById(context, slave.remoterID);
                        if (remoter != null) {
                            obj.put("slaveDes", remoter.currentStatus);
                        }
                        break;
                    case 0x08: // 传感器
                        // Sensors send mac as the description, sn as the ID and remoterID as
                        // airCode.
                        obj.put("slaveDes", slave.mac);
                        obj.put("slaveID", "" + slave.sn);
                        obj.put("airCode", slave.remoterID);
                        break;
                    case 0x10: // 门锁
                        obj.put("slaveDes", "门锁设备描述");
                        obj.put("slaveID", "" + slave.mac);
                        break;
                    case 0x20: // 车位锁
                        obj.put("slaveDes", "车位锁设备描述");
                        obj.put("slaveID", "" + slave.mac);
                        break;
                    default: // 默认行为
                        obj.put("slaveID", "" + slave.remoterID);
                        break;
                }
                list.put(obj);
            }
            json.put("list", list);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildOpenRequest(String controlCode, String slaverCode, int m_Status) {
        JSONObject json = null;
        try {
            json = new JSONObject();

            json.put("controlCode", controlCode);
            // openType is fixed at 1, and the m_Status argument goes out under userID.
            json.put("openType", 1);
            json.put("slaveCode", slaverCode);
            json.put("userID", m_Status);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildControlRequest(int m_id, String controlCode, String slaverCode) {
        JSONObject json = null;
        try {
            json = new JSONObject();

            json.put("id", m_id);
            json.put("controlCode", controlCode);
            json.put("slaveCode", slaverCode);
            // userdCount 1 and validTimes 10 are fixed; only id and the two codes come from the
            // caller.
            json.put("userdCount", 1);
            json.put("validTimes", 10);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildHardwareInfo(int appVer, int hardVer, String bloothVer) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("appVer", appVer);
            // deviceType is fixed at 3, and the bloothVer argument goes out under hwName.
            json.put("deviceType", 3);
            json.put("hwVer", hardVer);
            json.put("hwName", bloothVer);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildNfcCmdRequest(NfcCmdModel model) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("name", model.name);
            json.put("cmd", model.cmd);
            json.put("action", model.action);
            json.put("type", model.type);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildRemoteListRequest(Context context, String token, List remoteList) {
        String controlId = DevicePrefs.getMasterDevice(context).mac;
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // controlID appears once at top level from the master MAC, while each item also
            // carries its own ControlID from the model.
            json.put("controlID", controlId);
            JSONArray list = new JSONArray();
            for (Object elem : remoteList) {
                CusRemoteModel model = (CusRemoteModel) elem;
                JSONObject obj = new JSONObject();
                obj.put("ID", model.ID);
                obj.put("DeviceParentType", model.DeviceParentType);
                obj.put("DeviceType", model.DeviceType);
                obj.put("ControlID", model.ControlID);
                obj.put("SlaveCode", model.SlaveCode);
                obj.put("UserID", model.UserID);
                obj.put("DeviceName", model.DeviceName);
                obj.put("DeviceContent", model.DeviceContent);
                obj.put("SlaveMiddleCode", model.SlaveMiddleCode);
                obj.put("DataMark", model.DataMark);
                list.put(obj);
            }
            json.put("list", list);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildKeyRequest(String keyCode, int requestCode, String deviceId) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("keyCode", keyCode);
            json.put("type", requestCode);
            // toUpperCase() without a locale uses the default locale; a null deviceId throws
            // NullPointerException, which is not caught.
            json.put("hostID", deviceId.toUpperCase());
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildPushRegistrationRequest(String token, String registrationId) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("registrationID", registrationId);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildInviteRequest(Context context, String token, String controlId, String permission) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("controlID", controlId);
            json.put("code", permission);
            // userID comes from default preferences under invitePersion, or 0 when the key is
            // unset.
            int id = DevicePrefs.getDefaultPrefInt(context, "invitePersion", 0);
            json.put("userID", id);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildEnableRequest(boolean isEnable, int id) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("enable", isEnable);
            json.put("id", id);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildTaskSaveRequest(String token, int ID, int TaskType,
                                                  int State, int WeekDays, String OpenTempe,
                                                  String CloseTempe, String ControlID, String SlaverCode,
                                                  String OpenTime, String CloseTime, String CommandOpen,
                                                  String CommandClose, String CommandData, int dataMark,
                                                  String OpenRemark, String CloseRemark) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("ID", ID);
            json.put("TaskType", TaskType);
            json.put("State", State);
            json.put("WeekDays", WeekDays);
            json.put("OpenTempe", OpenTempe);
            json.put("CloseTempe", CloseTempe);
            // ControlID and CommandData are upper-cased with the default locale; if either is
            // null, a NullPointerException escapes the JSONException catch.
            json.put("ControlID", ControlID.toUpperCase(Locale.getDefault()));
            json.put("SlaveCode", SlaverCode);
            json.put("OpenTime", OpenTime);
            json.put("CloseTime", CloseTime);
            json.put("CommandOpen", CommandOpen);
            json.put("CommandClose", CommandClose);
            json.put("CommandData", CommandData.toUpperCase(Locale.getDefault()));
            json.put("dataMark", dataMark);
            json.put("OpenRemark", OpenRemark);
            json.put("CloseRemark", CloseRemark);
        } catch (JSONException e) {
        }
        return json;
    }

    // ===================== Auth / Account requests =====================

    public static JSONObject buildPasswordLoginRequest(String regionCode, String mobileNum, String pwd) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("code", regionCode);
            json.put("mobile", mobileNum);
            json.put("password", pwd);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildRegisterRequest(String regionCode, String mobileNum, String nickName, String pwd) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("code", regionCode);
            json.put("mobile", mobileNum);
            json.put("nickName", nickName);
            json.put("password", pwd);
            // A new salt is generated on every call and sent with the password; thirdPartyType and
            // deviceType are fixed at 3.
            String salt = AppUtils.generateSalt();
            json.put("salt", salt);
            json.put("thirdPartyType", 3);
            json.put("deviceType", 3);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildPasswordResetRequest(String mobileNum, String password) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("mobile", mobileNum);
            json.put("password", password);
            // salt
            String salt = AppUtils.generateSalt();
            // Same fresh salt and fixed type fields as registration, but with no region code or
            // nick name.
            json.put("salt", salt);
            json.put("thirdPartyType", 3);
            json.put("deviceType", 3);

        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildChangeMobileRequest(String token, String originalMobile, String newMobile, String captcha) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("oldMobile", originalMobile);
            json.put("newMobile", newMobile);
            json.put("code", captcha);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildHostRequest(String currentWifiMac, String Status,
                                              String currentUserNumber, int device_version, String current_wifi_code, String current_wifi_name) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // The six arguments go, in declaration order, under token, host, ip, port, slave and
            // pwd, followed by fixed time 10 and count 1.
            json.put("token", currentWifiMac);
            json.put("host", Status);
            json.put("ip", currentUserNumber);
            json.put("port", device_version);
            json.put("slave", current_wifi_code);
            json.put("pwd", current_wifi_name);
            json.put("time", 10);
            json.put("count", 1);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildThirdPartyLoginRequest(String faceUrl, String mobile,
                                                         String nickName, String thirdPartyId, int thirdPartyType) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("face", faceUrl);
            json.put("mobile", mobile);
            json.put("nickName", nickName);
            json.put("thirdPartyID", thirdPartyId);

            // thirdPartyType comes from the caller here, unlike the fixed 3 in registration and
            // password reset; deviceType is still fixed at 3.
            json.put("thirdPartyType", thirdPartyType);

            json.put("deviceType", 3);
            String mSalt = AppUtils.generateSalt();
            json.put("salt", mSalt);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildSceneSyncRequest(String token, List scenesList, List cmdsList) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            JSONArray scenes = new JSONArray();
            // Each scene scans the whole command list. With scenes of sceneID 5 and 7 and commands
            // of sceneID 5, 5 and 9, scene 5 gets two commands, scene 7 gets none, and the sceneID
            // 9 command is left out.
            for (Object elem : scenesList) {
                SceneModel scene = (SceneModel) elem;
                JSONObject s = new JSONObject();
                s.put("SceneName", scene.name);
                // An empty content is replaced by a placeholder description, so the key is always
                // a non-empty string.
                s.put("Description", AppUtils.isEmpty(scene.content) ? "描述" : scene.content);
                s.put("ID", scene.ID);
                s.put("DataMark", scene.DataMark);
                JSONArray controlList = new JSONArray();
                for (Object cmdObj : cmdsList) {
                    SceneCmdModel model = (SceneCmdModel) cmdObj;
                    // Matching uses sceneID, while the scene object's ID key takes scene.ID.
                    if (scene.sceneID == model.sceneID) {
                        JSONObject cmd = new JSONObject();

                        cmd.put("ID", model.ID);
                        // ControlID 0, ControlType and ACCode are fixed values; SlaveID is the
                        // command's mac as a string.
                        cmd.put("ControlID", 0);
                        cmd.put("DataMark", model.DataMark);
                        cmd.put("Interval", model.Interval);
                        cmd.put("SceneID", model.sceneID);
                        cmd.put("SlaveID", "" + model.mac);
                        cmd.put("Sort", model.num);
                        // The boolean cmd becomes 1 for true and 0 for false.
                        cmd.put("Status", model.cmd ? 1 : 0);
                        cmd.put("ControlType", "控制类型");
                        cmd.put("ACCode", "FFFF");
                        controlList.put(cmd);
                    }
                }
                s.put("listControl", controlList);
                scenes.put(s);
            }
            // The scene array sits under top-level listControl, and each scene holds its own
            // command array under the same key name.
            json.put("listControl", scenes);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFamilyMembersRequest(String token, List familyList) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            JSONArray list = new JSONArray();
            for (Object elem : familyList) {
                FamilyMemberModel model = (FamilyMemberModel) elem;
                JSONObject member = new JSONObject();
                member.put("DataMark", model.DataMark);
                member.put("RemarkName", model.remarkName);
                // The member's userID goes out under ID, and remarkName under RemarkName.
                member.put("ID", model.userID);
                list.put(member);
            }
            json.put("list", list);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFeedbackRequest(String token, String suggestion, String contactInfo) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("content", suggestion);
            json.put("contact", contactInfo);
        } catch (JSONException e) {
        }
        return json;
    }

    // ===================== Family / Scene / Device queries =====================

    public static JSONObject buildFamilyControlRequest(String token, String controlMac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // Upper-cased with the default locale, which leaves DataSyncer's already upper-case
            // MAC unchanged. A null controlMac throws NullPointerException, which is not caught.
            json.put("ControlID", controlMac.toUpperCase(Locale.getDefault()));
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFamilyUserRequest(String token, String controlMac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("ControlID", controlMac.toUpperCase(Locale.getDefault()));
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFamilySceneControlRequest(String token, String controlMac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("ControlID", controlMac.toUpperCase(Locale.getDefault()));
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFamilySceneRequest(String token, String controlMac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("ControlID", controlMac.toUpperCase(Locale.getDefault()));
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFaceDeviceRequest(String token, String controlMac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("ControlID", controlMac.toUpperCase(Locale.getDefault()));
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFaceCustomACRequest(String token, String mac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // The AC builder upper-cases like the Family builders; the TV and STB builders below
            // send mac as given.
            json.put("ControlID", mac.toUpperCase(Locale.getDefault()));
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFaceCustomTVRequest(String token, String mac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // mac is sent without upper-casing.
            json.put("ControlID", mac);
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFaceSlaveDeviceRequest(String token, String mac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            json.put("ControlID", mac.toUpperCase(Locale.getDefault()));
        } catch (JSONException e) {
        }
        return json;
    }

    public static JSONObject buildFaceCustomSTBRequest(String token, String mac) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("token", token);
            // Like the TV builder, mac is sent as given, without upper-casing.
            json.put("ControlID", mac);
        } catch (JSONException e) {
        }
        return json;
    }
}
