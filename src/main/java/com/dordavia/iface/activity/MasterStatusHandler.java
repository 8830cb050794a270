/*
 * Handles replies from the master unit on MainActivity's message loop and updates the temperature
 * shown. A reply needs at least 7 bytes and a valid checksum. In its hex form, the first byte
 * gives the command type and the next six give the unit id. For the single handled type, only
 * readings from the activity's current master are stored and shown, and then the activity's UDP
 * socket is closed.
 */
package com.dordavia.iface.activity;

import android.os.Handler;
import android.os.Message;

import com.dordavia.database.TemperatureDao;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

final class MasterStatusHandler implements Handler.Callback
{
    final MainActivity activity;

    MasterStatusHandler(MainActivity mainactivity) {
    	this.activity = mainactivity;
    	
    }
    
	@Override
	public boolean handleMessage(Message msg) {
        // Messages that arrive after the application context is gone are ignored.
        if (activity.appContext == null)
            return false;
        
        if (msg != null && msg.obj != null)
        {
            byte[] rec = (byte[]) msg.obj;

            if (rec.length < 7)
            {
                return false;
            }

            if (!ByteUtils.verifyChecksum(rec))
            {
                StringBuilder sb = new StringBuilder("校验数据失败，返回的数据：");
                sb.append(rec);
                return false;
            }
            StringBuilder sb = new StringBuilder("读温度返回指令：");
            sb.append(ByteUtils.bytesToHex(rec));
            
            // Hex digits 2 to 13 are bytes 1 to 6. Example: a reply starting 0xEC 0x11 0x22 0x33
            // 0x44 0x55 0x66 gives "112233445566".
            String mac = ByteUtils.bytesToHex(rec).substring(2, 14);
            StringBuilder sb1 = new StringBuilder("返回指令执行的主机ID：");
            sb1.append(mac);
            
            String orderType = ByteUtils.bytesToHex(rec).substring(0, 2);
            sb1.append("状态是：").append(orderType);
                
            switch (rec[0])
            {
            case (byte) 0xec:
                if (!MasterModel.isMasterOnline(activity.appContext, rec)) {
                    return false;
                }
                
                // The reading occupies bytes 7 and 8, which is why 9 bytes are required here.
                if (rec.length >= 9 && mac.equalsIgnoreCase(activity.masterModel.mac))
                {
                    int temp = 0;
                    String strIoTTemp = "-";
                    String ipAddr = "";
                    try {
                        ipAddr = msg.getData().getString("IP");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // replies from the server address carry the temperature as-is
                    if (System.getProperty("iface.relay.host", "203.0.113.10").equals(ipAddr)) {
                        temp = ByteUtils.bytesToInt(ByteUtils.subBytes(rec, 7, 2));
                        strIoTTemp = String.valueOf(temp);
                    } else {
                        // Other senders report tenths of a degree; for example, a raw 235 becomes
                        // 23.5, which TemperatureDao turns into the stored value. A result of -100
                        // is shown as "-".
                        float fTemp = (float)(ByteUtils.bytesToInt(ByteUtils.subBytes(rec, 7, 2))) / 10;
                        temp = TemperatureDao.getTemperature(activity.appContext, fTemp);
                        strIoTTemp = temp == -100 ? "-" : String.valueOf(temp);
                    }

                    AppUtils.putString(activity.appContext, AppConstants.insideTempKey, String.valueOf(temp));     
                    activity.updateTemperature(null, strIoTTemp);
                }

                // The socket is closed for every reply of this type that passes the online check,
                // including replies from a different unit.
                if (activity.udp != null) {
                    activity.udp.close();
                    activity.udp = null;
                }
                break;
            default:
                break;
            }
        }

        return false;
	}

}
