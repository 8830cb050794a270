/*
 * Version data from the server: code, name, download location, a forced-upgrade flag and info
 * text. getModel parses one JSON object; getList applies it to each element of a JSON array. Parse
 * errors are swallowed without logging.
 */
package com.dordavia.iface.model;

import com.dordavia.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 硬件更新对象.
 * 
 */
public class HardwareModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 版本代码 */
	public int VerCode;
	/** 版本号 */
	public String VerName;
	/** 下载地址 */
	public String Url;
	/** 是否强制升级 */
	public boolean Replace;
	/** 检查更新信息 */
	public String Info;

	
	/**
	 * 根据服务器返回的result得到版本数据
	 * 
	 * @param result
	 * @return
	 */
	public static List getList(String result) {
		List list = new ArrayList();
		try {
			// A result that is not a JSON array returns an empty list. Elements whose getModel
			// result is null are skipped.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonStr = jsonArray.getString(i);
				HardwareModel model = getModel(jsonStr);
				if (model != null) {
					list.add(model);
				}
			}

		} catch (JSONException e) {
		}
		return list;
	}
	
	/**
	 * 根据服务器返回的result得到版本数据
	 * 
	 * @param result
	 * @return
	 */
	public static HardwareModel getModel(String result) {
		// Blank input, as judged by AppUtils.isEmpty, returns null before any parsing.
		if (AppUtils.isEmpty(result)){
			return null;
		}
		HardwareModel model = null;
		// A missing or mistyped key stops parsing, and the partly filled model is still returned,
		// not null.
		try {
			JSONObject jsonObj = new JSONObject(result);
			model = new HardwareModel();
			model.VerName = jsonObj.getString("VerName");
			model.VerCode = jsonObj.getInt("VerCode");
			model.Url = jsonObj.getString("Url");
			model.Replace = jsonObj.getBoolean("Replace");
			model.Info = jsonObj.getString("Info");

		} catch (JSONException e) {
		}
		return model;
	}

}
