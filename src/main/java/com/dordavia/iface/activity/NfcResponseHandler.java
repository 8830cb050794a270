/*
 * Interprets device replies delivered to the NFC screen and reports the outcome to the user. A
 * reply needs at least 11 bytes and a valid checksum, must carry this screen's master id or the
 * all-F id, and its master must be online. The first byte then selects a success message for one
 * of two commands or a failure notice for a third.
 */
package com.dordavia.iface.activity;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

final class NfcResponseHandler implements Handler.Callback
{
    final NFCActivity	activity;

    NfcResponseHandler(NFCActivity nfcactivity) {
    	activity = nfcactivity;
    	
    }
    
	@Override
	public boolean handleMessage(Message msg) {
        byte[] rec = (byte[]) msg.obj;

        if (rec == null || rec.length < 11)
        {
            return false;
        }

        if (!ByteUtils.verifyChecksum(rec))
        {
            StringBuilder sb = new StringBuilder("校验数据失败，返回的数据：");
            sb.append(rec);
            return false;
        }

        StringBuilder sb = new StringBuilder("返回指令：");
        sb.append(ByteUtils.bytesToHex(rec));
        // Hex digits 2 to 13 are bytes 1 to 6 (the master id), and digits 14 to 21 are bytes 7 to
        // 10 (the slave id), which is why at least 11 bytes are required.
        String mac = ByteUtils.bytesToHex(rec).substring(2, 14);
        
        String salverId = ByteUtils.bytesToHex(rec).substring(14, 22);
        sb = new StringBuilder("返回指令执行的从机ID：");
        sb.append(salverId);
        
        String orderType = ByteUtils.bytesToHex(rec).substring(0, 2);
        sb.append("状态是：").append(orderType);
        
        if (!mac.equalsIgnoreCase("FFFFFFFFFFFF") && !activity.mac.equalsIgnoreCase(mac))
        {
            return false;
        }
            
        if (!MasterModel.isMasterOnline(activity.context, rec))
        {
            return false;
        }

        switch (rec[0])
        {
        case (byte) 0xe1:
            if (MasterModel.isMasterOrSalaverOnline(activity.context, rec))
            {
                // The tag command's name is prefixed only when one is set; for example, "Lamp" is
                // followed by the success string. Without a command, the success string appears
                // alone.
                AppUtils.showMessage(activity.context, (activity.tagCmd == null ? "" : activity.tagCmd.name) + activity.context.getResources().getString(R.string.string_openSucceed));
            }
            break;
        case (byte) 0xe0:
            if (MasterModel.isMasterOrSalaverOnline(activity.context, rec))
            {
                AppUtils.showMessage(activity.context, (activity.tagCmd == null ? "" : activity.tagCmd.name) + activity.context.getResources().getString(R.string.string_closeSucceed));
            }
            break;
        case (byte) 0xf0:
            AppUtils.showCommandFailed(activity.context);
            break;
        default:
            break;
        }

        return false;
    }

}
