// Stand-in for the Baidu location SDK's internal LocationListener: told of each fix the LocationEngine gets.
package com.baidu.location;

interface LocationListener {

	void onLocationChanged(BDLocation location);
}
