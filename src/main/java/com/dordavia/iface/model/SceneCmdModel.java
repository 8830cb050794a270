/*
 * Describes one device command inside a scene: its order, target device, on/off flag and the delay
 * before the next command runs. Commands come from a JSON array through getList and
 * getSceneCmdModel, or from a database row through bindCursor. Convert2Str flattens one command
 * into a caret-separated string.
 */
package com.dordavia.iface.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.view.View;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneCmdModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private static String TAG="SceneCmdModel";
	public int ID;//数据ID
	public String masterID;//主机
	public int num;//设备序号(排列顺序,计算机管理用)
	/**
	 * Stays -1 until JSON parsing or bindCursor sets it.
	 */
	public int sceneID=-1;//所属场景
	public String name;//设备名称
	public String mac;//从机设备ID
	public String data;//设备特征数据(用于做灯光开启、关闭、调色等)
	public String titleKey;//储存控制面板头部按钮的key
	public boolean cmd;//控制命令
	public int Interval;//该命令执行之后间隔多久才能执行下一个命令
	public int DataMark;//从机数据状态
	public int exeStatus;//执行状态  当前模式中使用
	public View boundView;
	
	
	
	public static List getList(String jsonData) {
		List ls = new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonData);
			for (int i = 0; i < array.length(); i++)
			{
				SceneCmdModel msgInfo=getSceneCmdModel(array
						.get(i).toString());
				if (msgInfo!=null) {
					ls.add(msgInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ls;
	}

	/**
	 * Status 1 sets cmd to true and any other value sets it to false. A missing key stops parsing
	 * and returns a partly filled object. data, titleKey and DataMark are set only by bindCursor
	 * and are left unset here.
	 */
	@SuppressLint("DefaultLocale")
	public static SceneCmdModel getSceneCmdModel(String string)
	{
		SceneCmdModel msgInfo=null;
		try {
			JSONObject jonb=new JSONObject(string);
			
			msgInfo=new SceneCmdModel();
			msgInfo.ID=jonb.getInt("ID");
			msgInfo.masterID=jonb.getString("ControlID");
			msgInfo.num=jonb.getInt("Sort");
			msgInfo.sceneID=jonb.getInt("SceneID");
			msgInfo.mac=jonb.getString("SlaveID");
			msgInfo.cmd=jonb.getInt("Status")==1;
			msgInfo.Interval=jonb.getInt("Interval");
			msgInfo.name=jonb.getString("SlaveName");
			
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return  msgInfo;
	}
	/**
	 * Joins mac, name, 1 or 0 for cmd, and Interval with carets, for example A1^Lamp^1^5.
	 * MessageFormat formats Interval as a locale number, so 1500 can appear as 1,500.
	 */
	public String Convert2Str()
	{
		 return MessageFormat.format("{0}^{1}^{2}^{3}", mac+"",name,cmd?"1":"0",Interval);
	}
	public  void bindCursor(Cursor cur){
		ID=cur.getInt( cur.getColumnIndex( "ID" ));
		masterID=cur.getString( cur.getColumnIndex( "masterID" ));
		num=cur.getInt( cur.getColumnIndex( "num" ));
		sceneID=cur.getInt( cur.getColumnIndex( "sceneID" ));
		name=cur.getString( cur.getColumnIndex( "name" ));
		mac=cur.getString( cur.getColumnIndex( "mac" ));
		cmd=cur.getInt( cur.getColumnIndex( "cmd" ))==1;
		Interval=cur.getInt( cur.getColumnIndex( "Interval" ));
		DataMark=cur.getInt( cur.getColumnIndex("DataMark"));
		titleKey=cur.getString(cur.getColumnIndex("titleKey"));
		data=cur.getString(cur.getColumnIndex("data"));
	};
}
