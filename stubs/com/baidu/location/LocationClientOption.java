// Stand-in for the Baidu location SDK's LocationClientOption: which providers a LocationClient asks and whether it looks up the address.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean openGps = true;
	boolean needDeviceDirect;
	String addrType = "";

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** Kept for the caller; fixes come from Android in its own coordinates, unconverted. */
	public void setCoorType(String type) {
		coorType = type;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	/** Fills BDLocation's direction from the device's orientation sensor. */
	public void setNeedDeviceDirect() {
		needDeviceDirect = true;
	}

	/** "all" looks up the address and city of each fix. */
	public void setAddrType(String type) {
		addrType = type;
	}
}
