package com.dordavia.iface.model;

import com.dordavia.util.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 从NFC标签中提取的指令.
 * 
 */
public class NfcCmdModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int type;//NFC标签的功能类型
	public String cmd;//操作命令
	public String action;//标签值
	public String name;//标签名称
	
	public static NfcCmdModel parsenfcData(String nfcData){
		if (AppUtils.isEmpty(nfcData)) {
			return null;
		}
		// The JSON is taken from the first "{" to the first "}", so a nested object would be cut
		// short. If "}" comes before "{", substring throws. That is caught, and null is
		// returned.
		if(nfcData.indexOf("{") == -1 || nfcData.indexOf("}") == -1){
			return null;
		}
		NfcCmdModel model = null;
		try{
			model = new NfcCmdModel();
			String jsonStr = nfcData.substring(nfcData.indexOf("{"), nfcData.indexOf("}")+1);
			JSONObject json = new JSONObject(jsonStr);
			model.type = json.getInt("type");
			model.cmd = json.getString("cmd");
			model.action = json.getString("action");
			model.name = json.getString("name");
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return model;
	}
}
