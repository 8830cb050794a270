/*
 * Gate devices with connection settings and selection flags. bindCursor loads one database row.
 * getGateControlList collapses runs of records sharing an sn into one entry per gate.
 */
package com.dordavia.iface.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

public class GateModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public long ID;
	public String name;
	public String sn;
	public int num;
	public int status;
	
	/**
	 * Host and port default from system properties iface.gate.host and iface.gate.port, with fixed
	 * fallbacks, until bindCursor or grouping overwrites them.
	 */
	public String ip=System.getProperty("iface.gate.host", "192.168.1.150");
	public int port=Integer.getInteger("iface.gate.port", 8000);
	
	public boolean isForComple;
	public boolean isEnable;
	/*标示该闸机控制开关是否开启,true 开启*/
	public boolean isElectricRelayOpen;
	
	public boolean isSelected;
	public long lastTime;
	public String masterID;
	public boolean isSelectedForShare;
	public boolean isConnect;
	
	//按sn合并相邻的闸机记录
	public static ArrayList getGateControlList(ArrayList list){
		ArrayList result=new ArrayList();
		
    	Object obj=null;
    	GateModel bean=null;
    	
    	// i walks the input once; each outer pass consumes one run of equal sn values, and q sums
    	// their status. Example: sn A status 0, A status 2, B status 0 gives two entries, A
    	// enabled and B not. Only sn, ip, port and isEnable are copied, ip and port from the first
    	// record of each run.
    	int i=0,q=0;
    	while(i<list.size()){
    		bean=new GateModel();
    		q=0;
    		obj=list.get(i);
    		bean.sn=((GateModel)obj).sn;
    		bean.ip=((GateModel)obj).ip;
    		bean.port=((GateModel)obj).port;
    		// Runs group only adjacent records; A, B, A yields three entries, not two.
    		while(i<list.size()&&bean.sn!=null&&bean.sn.equals(((GateModel)list.get(i)).sn)){
    			q+=((GateModel)list.get(i)).status;
    			i++;
    			if(q>0){
    				bean.isEnable=true;
    			}
    		}
    		// 无sn的记录单独成组，避免死循环
    		if(bean.sn==null){
    			i++;
    		}
    		result.add(bean);
    	}
		return result;
	}
	
	public void bindCursor(Cursor c) {
		// ID is a long but is read with getInt, so stored values beyond int range are cut to 32
		// bits.
		ID = c.getInt(c.getColumnIndex("ID"));
		name = c.getString(c.getColumnIndex("name"));
		sn = c.getString(c.getColumnIndex("sn"));
		num = c.getInt(c.getColumnIndex("num"));
		status= c.getInt(c.getColumnIndex("status"));
		ip= c.getString(c.getColumnIndex("ip"));
		port= c.getInt(c.getColumnIndex("port"));
		lastTime = c.getLong(c.getColumnIndex("lastTime"));
		masterID = c.getString(c.getColumnIndex("masterID"));
		int count = c.getInt(c.getColumnIndex("isElectricRelayOpen"));
		// Only the stored value 1 means open; any other value gives false.
		isElectricRelayOpen = count == 1 ? true : false;
	}
}
