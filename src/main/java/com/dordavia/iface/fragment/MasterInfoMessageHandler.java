/*
 * Handles reply frames from the master unit on the handler's thread, and acts only on frames that
 * pass ByteUtils.verifyChecksum. The first byte selects the reply kind. A matching info reply
 * updates the stored master version, view version, run time and name, and a current-temperature
 * reply updates the stored inside temperature. Both kinds then broadcast and call
 * fragment.updateHostInfo. It pauses the statusPoller that MasterInitRunnable starts, and it
 * writes the run-status flag that MasterStatusReceiver reads.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dordavia.database.TemperatureDao;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

// 处理主机返回的数据
final class MasterInfoMessageHandler implements Handler.Callback {
    final MasterInfoFragment fragment;

    MasterInfoMessageHandler(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // msg.obj is cast to byte[] without a type check, so senders must put the raw frame there.
        if ( fragment.mActivity != null && msg!=null && msg.obj != null) {
            byte[] data = (byte[]) msg.obj;
            // 校验消息的完整性
            if (!ByteUtils.verifyChecksum(data)) {
                String ERR_data = "校验数据失败，返回的数据：" + ByteUtils.bytesToHex(data);
            } else {
                String REC_data = "校验数据成功，返回的数据：" + ByteUtils.bytesToHex(data);
                String HostID = "";
                try {
                    // Hex characters 2 to 13 are bytes 1 to 6 of the frame, giving a twelve-digit
                    // ID after the first byte; a frame too short for that throws inside the try
                    // and leaves HostID empty.
                    HostID =  ByteUtils.bytesToHex(data).substring(2, 14);
                } catch (Exception e) {
                }
                switch (data[0]) {
                    case -26: {
                        // Accepted only when MasterModel.isMasterOnline passes and HostID is
                        // either twelve F digits or equals the saved master MAC, ignoring letter
                        // case.
                        if (MasterModel.isMasterOnline(fragment.mActivity, data) && (HostID.equalsIgnoreCase("FFFFFFFFFFFF") || DevicePrefs.getMasterMacUpper(fragment.mActivity).equalsIgnoreCase(HostID))) {
                            if(fragment.statusPoller!=null){
                                // After a matching reply, the poller that MasterInitRunnable
                                // created is paused.
                                fragment.statusPoller.setPaused(true);
                            }
                            String ip ="";
                            try{
                                // A missing "IP" key gives null, and null never equals the relay
                                // host.
                                ip =msg.getData().getString("IP");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The relay host comes from the system property iface.relay.host or
                            // its default; replies from it still update the run status below.
                            if(!System.getProperty("iface.relay.host", "203.0.113.10").equals(ip)){ // 回复不是来自该地址时才更新主机信息
                                // Four two-byte fields follow the six ID bytes: number at 7,
                                // version at 9, view version at 11 and run time at 13, each turned
                                // into an int by ByteUtils.bytesToInt.
                                byte[] bytes_Number = ByteUtils.subBytes(data, 7, 2);
                                byte[] bytes_version = ByteUtils.subBytes(data, 9, 2);
                                byte[] bytes_viewversion = ByteUtils.subBytes(data, 11, 2);
                                byte[] bytes_runtime = ByteUtils.subBytes(data, 13, 2);
                                int iFaceNumber = ByteUtils.bytesToInt(bytes_Number);  //获得iFace的编号
                                int iFaceVersion = ByteUtils.bytesToInt(bytes_version);  //获得iFace的版本号
                                int iFaceViewVersion = ByteUtils.bytesToInt(bytes_viewversion);//获得iFace的界面版本号
                                int iFaceRunTime = ByteUtils.bytesToInt(bytes_runtime);  //获得iFace的运行时间
                                // 保存到配置文件
                                DevicePrefs.setMasterVersion(fragment.mActivity, iFaceVersion);
                                DevicePrefs.setMasterViewVersion(fragment.mActivity, iFaceViewVersion);
                                DevicePrefs.setMasterRunTime(fragment.mActivity, iFaceRunTime);
                                DevicePrefs.setMasterNameByNumber(fragment.mActivity, iFaceNumber);
                                //  发送一个广播，刷新页面上的主机数据
                                fragment.mActivity.sendBroadcast(new Intent("ACTION_UpdateViewiFaceModel"));
                            }
                            // The previous current status is copied to iFaceLastRunStatus before
                            // current is set to true; swapping these two writes would lose the old
                            // value.
                            AppUtils.putBoolean(fragment.mActivity, "iFaceLastRunStatus",
                                    AppUtils.getBoolean(fragment.mActivity, "iFaceCurrentRunStatus"));
                            AppUtils.putBoolean(fragment.mActivity, "iFaceCurrentRunStatus", true);

                            // Sent on every accepted reply, relay or not; MasterStatusReceiver
                            // turns it into the online or offline flag image.
                            fragment.mActivity.sendBroadcast(new Intent("ACTION_UpdateIfaceMasterStatus"));
                            // 刷新主机信息的页面
                            fragment.updateHostInfo();
                        }
                        break;
                    }
                    // 当前温度
                    case -20: {
                        //判断能够选中这个返回的温度信息
                        if (HostID.equalsIgnoreCase(DevicePrefs.getMasterMacUpper(fragment.mActivity))) {
                            String ip ="";
                            try{
                                ip =msg.getData().getString("IP");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            int current_temp ;
                            // Starts from the stored inside temperature, or "-" when none is
                            // stored.
                            String Tempstring =
                                    AppUtils.isEmpty(AppUtils.getString((Context) fragment.mActivity, AppConstants.insideTempKey)) ?
                                            "-":AppUtils.getString((Context) fragment.mActivity, AppConstants.insideTempKey);
                            // Relay replies use the raw two-byte value as is. Direct replies are
                            // divided by 10 first, so raw 235 gives 23.5f, and
                            // TemperatureDao.getTemperature maps that to the int kept here.
                            if (System.getProperty("iface.relay.host", "203.0.113.10").equals(ip)){
                                current_temp = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 7, 2));
                            }else {
                                float value = 10.0f;
                                float temp = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 7, 2)) / value;
                                current_temp = TemperatureDao.getTemperature(fragment.mActivity, temp);
                            }

                            // -100 counts as no reading, so the previous string, or "-", is saved
                            // back unchanged.
                            if (current_temp!= -100) {
                                Tempstring= String.valueOf(current_temp);
                            }
                            AppUtils.putString(fragment.mActivity, AppConstants.insideTempKey, Tempstring);
                            fragment.mActivity.sendBroadcast(new Intent("Action_refreshiFaceMasterTemp"));
                            fragment.updateHostInfo();
                        }
                        break;
                    }
                    // A checksum-valid frame starting with -1 only asks receivers to redraw the
                    // master flag; no stored status changes.
                    case -1:
                        fragment.mActivity.sendBroadcast(new Intent("ACTION_UpdateIfaceMasterStatus"));
                        break;
                    default:
                        break;
                }
            }
        }
        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }
}
