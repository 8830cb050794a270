package com.dordavia.iface.model;

/**
 * Entry in the left menu: text, icon, target method tag and a tip counter.
 */
public class LeftMenuModel {
	public String desc;
	public String title;//标题
	public String methodTag;//需要调用到那个方法
	public int icon;//图标
	
	public int numtip=0;
	public int tag=0;
}
