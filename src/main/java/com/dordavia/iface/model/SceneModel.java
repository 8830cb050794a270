/*
 * Holds one scene's metadata. JSON parsed through getList and getSceneModel sets only the name,
 * image URL and IDs, while bindCursor fills the stored fields from a database row.
 */
package com.dordavia.iface.model;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneModel implements Serializable{

	private static final long serialVersionUID = 1L;
	public int ID;//主键ID
	public long masterID;//主机ID
	public int sceneID;//场景ID
	public String name;//场景名称
	public String imgUrl;//场景图片链接
	public String imgPath;//场景图片地址
	public String content;//文件内容
	public long lastTime;//最后修改时间戳
	public int DataMark;//数据状态
	
	
	@Override
	public String toString() {
		return "SceneModel{" +
				"ID=" + ID +
				", masterID=" + masterID +
				", sceneID=" + sceneID +
				", name='" + name + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", imgPath='" + imgPath + '\'' +
				", content='" + content + '\'' +
				", lastTime=" + lastTime +
				", DataMark=" + DataMark +
				'}';
	}

	/**
	 * Skips elements that do not parse as objects. An unparseable outer string gives an empty
	 * list.
	 */
	public static List getList(String jsonData) {
		List ls = new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonData);
			for (int i = 0; i < array.length(); i++)
			{
				SceneModel msgInfo=getSceneModel(array.get(i).toString());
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
	 * Both sceneID and ID take the JSON ID value. A missing key is printed and the partly filled
	 * object is returned. Null is returned only when the string is not a JSON object.
	 */
	@SuppressLint("DefaultLocale")
	public static SceneModel getSceneModel(String string)
	{
		SceneModel msgInfo=null;
		try {
			JSONObject jonb=new JSONObject(string);
			
			msgInfo=new SceneModel();
			msgInfo.name=jonb.getString("SceneName");
			msgInfo.imgUrl=jonb.getString("Img");
			msgInfo.sceneID=jonb.getInt("ID");
			msgInfo.ID=jonb.getInt("ID");
		} catch (JSONException e) {
			e.printStackTrace();

		}
		 
		return  msgInfo;
	}
	 
	/**
	 * masterID is read as a long, unlike the string master IDs in the other models. lastTime is
	 * not read here, so it keeps its current value.
	 */
	public  void bindCursor(Cursor cur){
		ID=cur.getInt( cur.getColumnIndex( "ID" ));
		masterID=cur.getLong( cur.getColumnIndex( "masterID" ));
		sceneID=cur.getInt( cur.getColumnIndex( "sceneID" ));
		name=cur.getString( cur.getColumnIndex( "name" ));
		imgUrl=cur.getString( cur.getColumnIndex( "imgUrl" ));
		imgPath=cur.getString( cur.getColumnIndex( "imgPath" ));
		content=cur.getString( cur.getColumnIndex( "content" ));
		DataMark=cur.getInt( cur.getColumnIndex("DataMark"));
	};
}
