// Stand-in for the Baidu location SDK's internal FenceInfo: one circular fence and how often it has fired.
package com.baidu.location;

final class FenceInfo {

	double latitude;
	double longitude;
	float radius;
	int triggerCount;
}
