/*
 * Holds one slave-device record and converts it between server JSON, database cursor rows and the
 * socket, remoter and gate models. Each list parser turns a JSON array into a raw List by passing
 * every element's text to a single-object parser. The single-object parsers catch JSONException,
 * print it, and still return the partly filled object. The integer fields baseType and type drive
 * getIcon and getTypeStr, while the converters copy fields between models and some read the master
 * mac from DevicePrefs. The customer air-conditioner parser that takes a Context also writes up to
 * four text files and shows a toast for each failed write.
 */
package com.dordavia.iface.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dordavia.database.RemoterDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从机列表数据 
 *
 */
public class SlaverModel implements Serializable{
	/**
	 * Log tag used only by the gate conversion when it logs caught exceptions.
	 */
	private static final String TAG="SlaverModel";
	private static final long serialVersionUID = 1L;
	public int ID;
	/**
	 * What mac holds depends on the source. For type 300 it is an "ip:port:password" string, for
	 * baseType 4 it comes from SlaveDes, for customer air conditioners it is the master mac, and
	 * otherwise it is SlaveID.
	 */
	public String name, mac;
	public int baseType;//开关1、遥控器4 
	public int type;//具体类型
	/**
	 * For gates this is the serial whose sixth character gives the gate count. For customer air
	 * conditioners it holds the JSON State text, a "◆"-separated list decoded by
	 * Slave2CustomerACRemoter.
	 */
	public String sn;
	/**
	 * For gates parsed from JSON this holds AirCode, whose "◆"-separated parts become the gate
	 * names in getGateListFromSlavertModel.
	 */
	public String remoterID;
	public long lastTime;
	public int m_format_id ;
	public String m_code;
	public int DataMark;//同步标记
	/**
	 * For switches it is parsed from AirCode and stays 0 when AirCode is not an integer.
	 */
	public int tag;//插座标识
	public String ralayMac;//转发器mac
	
	
	/**
	 * Keys on the specific type, not baseType. Types 200 and 201 share the door-lock icon, and any
	 * unlisted value, including 0 and 110, falls through to the switch icon.
	 */
	public int getIcon() {
		switch (type) {
		
		case 101:
			return R.drawable.device_type_tv;
			
		case 102:
			return  R.drawable.device_type_conditioner;
			
		case 103:
			return  R.drawable.device_type_stb;
			
		case 104:
			return R.drawable.device_type_electricfan;
			
		case 105:
			return R.drawable.device_type_dvd;
			
		case 106:
			return R.drawable.device_type_acl;
			
		case 107:
			return R.drawable.device_type_cusconditioner;

		case 108:
			return R.drawable.device_type_custv;
			
		case 109:
			return R.drawable.device_type_cusstb;
			
		case 111:
			return R.drawable.device_type_cusiptv;
			
		case 2:
			return R.drawable.device_type_socket;

		case 5:
			return R.drawable.device_type_waterdispenser;

		case 6:
			return R.drawable.device_type_acoustics;

		case 3:
			return R.drawable.device_type_lamp;

		case 150:
			return R.drawable.device_type_iptv;

		case 151:
			return R.drawable.device_type_mi;

		case 152:
			return R.drawable.device_type_letv;

		case 200:
			return R.drawable.device_type_doorlock;

		case 201:
			return R.drawable.device_type_doorlock;

		case 300:
			return R.drawable.device_type_gate;
			
		default:
			return R.drawable.device_type_switch;// 未知和开关
		}

	}
	
	public String getTypeStr(){
		return getTypeStr(false);
	}

	/**
	 * The label comes from baseType alone. A suffix is added only when the flag is true, ralayMac
	 * is non-empty and baseType is 1, 2 or 4. For example, baseType 4 with ralayMac set gives
	 * "红外(转发)", and an unlisted baseType keeps "未知".
	 */
	public String getTypeStr(boolean isShowRelayFlag) {
		String re = "未知";
		switch (baseType) {
		case 1:
			
			re = "开关";
			if (isShowRelayFlag&&!AppUtils.isEmpty(ralayMac))
				re += "(中继)";
			
			break;
		case 2:
			
			re = "插座";
			if (isShowRelayFlag&&!AppUtils.isEmpty(ralayMac))
				re += "(中继)";
			
			break;
		case 8:
			re = "门禁";
			break;
		case 4:
			re = "红外";
			if (isShowRelayFlag&&!AppUtils.isEmpty(ralayMac))
				re += "(转发)";
			
			break;
		case 16:
			re = "门锁";
			break;
		case 32:
			re = "车位锁";
			break;

		default:
			break;
		}
		return re;
	}
	

	/**
	 * Reads the keys in order, so a missing key throws at that point. Fields set before it keep
	 * their values, the rest keep their defaults, and the object is still returned, never null.
	 */
	public static SlaverModel getSlaverModel(String json){
		SlaverModel mSlaverModel=new SlaverModel();
		try {
			JSONObject object = new JSONObject(json);
			mSlaverModel.ID=object.getInt("ID");
			mSlaverModel.name=object.getString("SlaveName");
			//SlaveType = 大类*100000 + 具体类型
			int tmpType=object.getInt("SlaveType");
			// For example, SlaveType 400102 gives baseType 4 and type 102.
			mSlaverModel.baseType=tmpType/100000;
			mSlaverModel.type=tmpType%100000;
			
			mSlaverModel.m_format_id=object.getInt("AirFormat");
			mSlaverModel.m_code=object.getString("AirCode");
			
			
			// Tests type before any baseType branch, so every SlaveType whose remainder is 300
			// takes the gate layout whatever its major part.
			if (mSlaverModel.type==300) {//门禁专用
				mSlaverModel.mac=object.getString("SlaveDes");
				mSlaverModel.sn=object.getString("SlaveID");
				mSlaverModel.remoterID=object.getString("AirCode");
				
			}else{
				if (mSlaverModel.baseType==1) {//开关类
				
					// A non-numeric AirCode leaves tag at 0 instead of ending the parse.
					try {
						mSlaverModel.tag=Integer.parseInt(object.getString("AirCode"));
					} catch (Exception e) {
						
					}
					mSlaverModel.remoterID=object.getString("SlaveID");
					mSlaverModel.mac=object.getString("SlaveID");
				} else if(mSlaverModel.baseType==4){//遥控器
					mSlaverModel.remoterID=object.getString("SlaveID");
					mSlaverModel.mac=object.getString("SlaveDes");
				}
				else {
					mSlaverModel.remoterID=object.getString("SlaveID");
					mSlaverModel.mac=object.getString("SlaveID");
				}
			}
			
			// Read last, so a missing SlaveMiddleCode still leaves every earlier field set.
			mSlaverModel.ralayMac=object.getString("SlaveMiddleCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSlaverModel;
	}
	 
	
	/**
	 * If the string is not a JSON array the result is empty. An element that is not an object
	 * still adds a default SlaverModel, because getSlaverModel catches its own parse error.
	 */
	public static  List getList(String json){
		List list=new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				SlaverModel mSlaverModel=getSlaverModel(array.get(i).toString());
				if(mSlaverModel!=null){
					list.add(mSlaverModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**获得转为门禁型从机列表数据，必须保证是门禁设备并且编码需要是SN,IP:port:DefalutPsw
	 */
	public static  List getGateListFromSlavertModel(Context ctx,SlaverModel sModel){
		// Expands one gate slave into GateModels, and the count is the digit at index 5 of sn. For
		// example, if that character is '3', three gates numbered 1 to 3 are named from the first
		// three "◆" parts of remoterID. An empty sn or a null ctx gives an empty list.
		List re=new ArrayList();
		if (!AppUtils.isEmpty(sModel.sn)&&ctx!=null)
			try {
				String[] gateNameArray=sModel.remoterID.split("◆");
				// The bound is parsed again on every pass. An sn shorter than six characters or a
				// non-digit there throws, and the outer catch logs it and returns an empty list.
				for (int i = 0; i < Integer.parseInt(sModel.sn.subSequence(5, 6).toString()); i++) {
					GateModel deviceModel=new GateModel();
					deviceModel.ID =sModel.ID;
					// If remoterID has fewer names than the count, the index error is caught below
					// and only the gates built so far are returned.
					deviceModel.name=gateNameArray[i];
					deviceModel.sn=sModel.sn;
					deviceModel.num=i+1;
					deviceModel.lastTime=AppUtils.currentTime();
					try {
						// mac is split on ':' into ip, port and a default password, and the
						// password is stored in DevicePrefs under sn, the same key for every gate.
						// On failure the gate is still added with whatever was set before the
						// error.
						String[] sArr=sModel.mac.split(":");
						deviceModel.ip=sArr[0];
						deviceModel.port=Integer.parseInt(sArr[1]);
						DevicePrefs.setDefaultPrefString(ctx, deviceModel.sn,sArr[2]);
					} catch (Exception e) {
						Log.d(TAG, "从机转换为门禁,分割ip:port:psw 异常"+e.getMessage());
					}
					
					re.add(deviceModel);
				}
					
				
			} catch (Exception e) {
				Log.d(TAG, "从机转换为门禁"+e.getMessage());
			}
		return re;
	}
	
	/**从机设备数据
	 */
	public static  List getSlaverCusRemoteList(Context ctx,String jsonArrayStr){
		// Each element is parsed by getSlaverCusRemoteModel into a baseType 4 entry.
		List list=new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonArrayStr);
			for (int i = 0; i < array.length(); i++) {
				SlaverModel mSlaverModel=getSlaverCusRemoteModel(ctx,array.get(i).toString());
				if(mSlaverModel!=null){
					list.add(mSlaverModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**从机设备数据
	 */
	public static  List getCustomerACList(Context ctx,String jsonArrayStr){
		// Unlike the overload without a Context, each element here may write custom-code files and
		// show toasts.
		List list=new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonArrayStr);
			for (int i = 0; i < array.length(); i++) {
				SlaverModel mSlaverModel=getSlaverCustomerACModel(ctx,array.get(i).toString());
				if(mSlaverModel!=null){
					list.add(mSlaverModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**从机设备数据
	 */
	public static  List getCustomerACList(String jsonArrayStr){
		// Each element yields only ID and remoterID, with no file writes and no Context needed.
		List list=new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonArrayStr);
			for (int i = 0; i < array.length(); i++) {
				SlaverModel mSlaverModel=getSlaverCustomerACModel(array.get(i).toString());
				if(mSlaverModel!=null){
					list.add(mSlaverModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * mac is not set here. The type comes from DeviceParentType through cusRemoteTypeToCusDiyType,
	 * so for example 1008 becomes 108.
	 */
	private static SlaverModel getSlaverCusRemoteModel(Context context,String jsonOjectStr){
		SlaverModel mSlaverModel=new SlaverModel();
		try {
			JSONObject object = new JSONObject(jsonOjectStr);
			mSlaverModel.ID=object.getInt("ID");
			
			mSlaverModel.name=object.getString("DeviceName");
			mSlaverModel.baseType=4;
			mSlaverModel.type=cusRemoteTypeToCusDiyType(object.getInt("DeviceParentType"));
			mSlaverModel.remoterID=object.getString("SlaveCode");
			
			mSlaverModel.ralayMac=object.getString("SlaveMiddleCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSlaverModel;
	}
	
	/**
	 * Fixes baseType 4 and type 107, takes mac from the stored master mac and puts the State text
	 * into sn for Slave2CustomerACRemoter.
	 */
	private static SlaverModel getSlaverCustomerACModel(Context context,String jsonOjectStr){
		SlaverModel mSlaverModel=new SlaverModel();
		try {
			JSONObject object = new JSONObject(jsonOjectStr);
			mSlaverModel.ID=object.getInt("ID");
			
			mSlaverModel.name=object.getString("Name");
			mSlaverModel.baseType=4;
			mSlaverModel.type=107;
			mSlaverModel.remoterID=object.getString("SlaveCode");
			mSlaverModel.mac=DevicePrefs.getMasterMacUpper(context);//MasterID
			
			
			mSlaverModel.sn=object.getString("State");//当前状态
			mSlaverModel.ralayMac=object.getString("SlaveMiddleCode");
			
			// All four keys are read before any file is written, so a missing key ends the parse
			// with no file written.
			String custum1=object.getString("Custum1");
			String custum2=object.getString("Custum2");
			String custum3=object.getString("Custum3");
			String custum4=object.getString("Custum4");

			boolean isWriteOK;
			if (!AppUtils.isEmpty(custum1)) {
				// Each file suffix is the Custum number minus one, so Custum1 goes to "_0". Empty
				// values are skipped, and every failed write shows its own toast, up to four.
				isWriteOK=FileUtils.writeTextFile(context, AppConstants.customAcFilePrefix+mSlaverModel.remoterID+"_0", custum1);
				if (!isWriteOK) showErrTip(context);
			}
			
			if (!AppUtils.isEmpty(custum2)) {

				isWriteOK=FileUtils.writeTextFile(context, AppConstants.customAcFilePrefix+mSlaverModel.remoterID+"_1", custum2);
				if (!isWriteOK) showErrTip(context);
			}
			
			if (!AppUtils.isEmpty(custum3)) {

				isWriteOK=FileUtils.writeTextFile(context, AppConstants.customAcFilePrefix+mSlaverModel.remoterID+"_2", custum3);
				if (!isWriteOK) showErrTip(context);
			}
			
			if (!AppUtils.isEmpty(custum4)) {

				isWriteOK=FileUtils.writeTextFile(context, AppConstants.customAcFilePrefix+mSlaverModel.remoterID+"_3", custum4);
				if (!isWriteOK) showErrTip(context);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSlaverModel;
	}
	/**
	 * A null ctx shows nothing.
	 */
	private static void showErrTip(Context ctx){
		if (ctx!=null) {
			String tip=ctx.getResources().getString(R.string.string_write_file_err);
			AppUtils.showToast(ctx, tip);
		}
	}
	
	/**自定义空调数据，仅含ID和编码
	 */
	private static SlaverModel getSlaverCustomerACModel(String jsonOjectStr){
		SlaverModel mSlaverModel=new SlaverModel();
		try {
			JSONObject object = new JSONObject(jsonOjectStr);
			mSlaverModel.ID=object.getInt("ID");
			mSlaverModel.remoterID=object.getString("SlaveCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSlaverModel;
	}
	
	 
	public static SlaverModel GateModel2SlaveModel(Context ctx,GateModel model){
		// The password comes from DevicePrefs under the gate's sn, and "FFFFFFFF" is used when it
		// is empty. mac is rebuilt as "ip:port:password", the format getGateListFromSlavertModel
		// splits.
		String gateDefalutPsw=DevicePrefs.getPaddedPrefString(ctx, model.sn);
		if (AppUtils.isEmpty(gateDefalutPsw)) {
			gateDefalutPsw="FFFFFFFF";
		} else {
			gateDefalutPsw=DevicePrefs.getPaddedPrefString(ctx,model.sn);
		}
		SlaverModel re=new SlaverModel();
		re.ID = (int) model.ID;
		re.name = "门禁";
		re.mac = model.ip +":"+ model.port + ":" + gateDefalutPsw;
		re.type = 300;
		re.baseType = 8;
		re.sn = model.sn;
		re.lastTime = AppUtils.currentTime();
		
		return re;
	}
		
	/**门禁转换为从机
	 */
	public static SlaverModel GateModel2SlaveModel(Context context,GateModel model,String mID){
		String gateDefalutPsw=DevicePrefs.getPaddedPrefString(context, model.sn);
		if (AppUtils.isEmpty(gateDefalutPsw)) {
			gateDefalutPsw="FFFFFFFF";
		} else {
			gateDefalutPsw=DevicePrefs.getPaddedPrefString(context,model.sn);
		}
		// Unlike the two-argument overload, this one leaves ID at 0 and sets remoterID from mID.
		SlaverModel re=new SlaverModel();
		re.name = "门禁";
		re.mac = model.ip +":"+model.port+":"+gateDefalutPsw;
		re.baseType = 8;
		re.type = 300;
		re.sn=model.sn;
		re.lastTime = AppUtils.currentTime();
		re.remoterID=mID;
		
		return re;
	}
	
	/**
	 * Only the shared fields are copied. ID, sn and remoterID keep their defaults.
	 */
	public static SlaverModel Switch2Slave(Context ctx,SocketModel model){
		SlaverModel re=new SlaverModel();
		re.name = model.name;
		re.type = model.type;
		re.baseType = model.baseType;
		re.mac = model.mac;
		re.tag = model.tag;
		re.lastTime = model.lastTime;
		re.ralayMac=model.ralayMac;
		
		return re;
	}
	
	/**
	 * Looks up the stored socket by mac and type through SocketDao, and ctx is passed straight to
	 * it.
	 */
	public static SocketModel Slave2Switch(Context ctx,String mac,int type){
		return SocketDao.findByMacAndType(ctx, mac, type);
	}
	
	/**
	 * modeType becomes type and baseType is forced to 4, so getTypeStr reports "红外".
	 */
	public static SlaverModel Remoter2Slave(Context ctx,RemoterModel model){
		SlaverModel re=new SlaverModel();
		re.name=model.name;
		re.type=model.modeType;
		re.remoterID=model.remoterID;
		re.lastTime=model.lastTime;
		re.m_code=model.m_code;
		re.baseType=4;
		re.ralayMac=model.ralayMac;
		return re;
	}
	
	/**
	 * status always starts false, and masterID is read from the stored master mac, not from the
	 * model.
	 */
	public static SocketModel Slave2Socket(Context ctx,SlaverModel model){
		SocketModel re=new SocketModel();
		re.masterID=DevicePrefs.getMasterMacUpper(ctx);
		re.name=model.name;
		re.mac=model.mac;
		re.baseType=model.baseType;
		re.type=model.type;
		re.tag=model.tag;
		re.status=false;
		re.ralayMac=model.ralayMac;
		return re;
	}
	
	public static SlaverModel Socket2Slave(Context ctx,SocketModel model){
		SlaverModel re=new SlaverModel();
		re.name=model.name;
		re.mac=model.mac;
		re.baseType=model.baseType;
		re.type=model.type;
		re.tag=model.tag;
		re.ralayMac=model.ralayMac;
		return re;
	}
	
	/**
	 * The slave's mac is carried over as the remoter's currentStatus.
	 */
	public static RemoterModel Slave2Remoter(Context ctx,SlaverModel model){
			RemoterModel re=new RemoterModel();
			re.masterID=DevicePrefs.getMasterMacUpper(ctx);
			re.remoterID=model.remoterID;
			re.name=model.name;
			re.modeType=model.type;
			re.m_code=model.m_code;
			re.ralayMac=model.ralayMac;
			re.currentStatus=model.mac;
			return re;
	}
	
	public static RemoterModel Slave2CustomerACRemoter(Context ctx,SlaverModel model){
		RemoterModel re=new RemoterModel();
		re.masterID=DevicePrefs.getMasterMacUpper(ctx);
		re.remoterID=model.remoterID;
		re.name=model.name;
		re.modeType=model.type;
		// sn must be non-null. It is split on "◆" into segments, and each segment is split on ','
		// into up to five fields.
		String rcArr[]=model.sn.split("◆");
		String t0="",t1="",t2="",t3="";
		// Segment 0 goes to t0, 1 to t1 and 2 to t2, and every later segment writes t3, so the
		// last one wins.
		for (int i = 0; i < rcArr.length; i++) {
			String t[]  = rcArr[i].split(",");
			// A missing or non-numeric field stays 0.
			int e0=0,e1=0,e2=0,e3=0,e4=0;
			try {
				e0=Integer.parseInt(t[0]);
			} catch (Exception e) {}
			try {
				e1=Integer.parseInt(t[1]);
			} 	catch (Exception e) {}

			try {
				e2=Integer.parseInt(t[2]);
			} 	catch (Exception e) {}
			
			try {
				e3=Integer.parseInt(t[3]);
			} catch (Exception e) {}

			try {
				e4=Integer.parseInt(t[4]);
			} 	catch (Exception e) {}
			
			// Weights are 1, 10, 100, 10000 and 100000. For example, "1,2,3,4,5" gives
			// 1+20+300+40000+500000 = 540321.
			String tmp=String.valueOf(e0+e1*10+e2*100+e3*10000+e4*100000);
			if (i==0) {
				t0=tmp;
			} else if(i==1) {
				t1=tmp;
			}else if(i==2) {
				t2=tmp;
			} else {
				t3=tmp;
			}
			
		}
		
		// Slots with no segment stay empty, so a single segment "1,2,3,4,5" gives "540321◆◆◆".
		re.currentStatus=t0+"◆"+t1+"◆"+t2+"◆"+t3;
		return re;
}
	
	public static RemoterModel Slave2Remoter(Context ctx,String id){
		return RemoterDao.queryRemoterById(ctx, id);
		
	}
	
	
	public SlaverModel() {
	}

	/**
	 * The cursor must already be on a row and contain every named column. Otherwise getColumnIndex
	 * returns -1 and the getter fails.
	 */
	public void bindCursor(Cursor cursor) {
		ID = cursor.getInt(cursor.getColumnIndex("ID"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		baseType = cursor.getInt(cursor.getColumnIndex("baseType"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
		mac = cursor.getString(cursor.getColumnIndex("mac"));
		sn = cursor.getString(cursor.getColumnIndex("sn"));
		remoterID = cursor.getString(cursor.getColumnIndex("remoterID"));
		lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
		m_format_id = cursor.getInt(cursor.getColumnIndex("m_format_id"));
		m_code = cursor.getString(cursor.getColumnIndex("m_code"));
		DataMark = cursor.getInt(cursor.getColumnIndex("DataMark"));
		tag=cursor.getInt(cursor.getColumnIndex("tag"));
		ralayMac=cursor.getString(cursor.getColumnIndex("ralayMac"));
	}
	/**
	 * Maps 1007, 1008, 1009 and 1013 to 107, 108, 109 and 111, and maps any other value to 110,
	 * which getIcon shows with the switch icon.
	 */
	public static int cusRemoteTypeToCusDiyType(int cusType){
		int deiyType;
		switch (cusType) {
		case 1008:
			deiyType=108;
						break;
		case 1009:
			deiyType=109;
						break;
		case 1013:
			deiyType=111;
						break;
		case 1007:
			deiyType=107;
						break;
		default:
			deiyType=110;
			break;
		
		}
		return deiyType;
	}
	
}
