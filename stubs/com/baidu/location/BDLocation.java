// Stand-in for the Baidu location SDK's BDLocation: one fix (type 61 GPS, 161 network, 62 none) with its address and city.
package com.baidu.location;

public class BDLocation {

	int locType = 62;
	String time;
	double latitude;
	double longitude;
	float radius;
	float speed;
	int satelliteNumber;
	float direction;
	String addrStr;
	String city;
	String operators;

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public float getDirection() {
		return direction;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getOperators() {
		return operators;
	}
}
