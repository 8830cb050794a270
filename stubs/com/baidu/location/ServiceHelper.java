// Stand-in for the Baidu location SDK's internal ServiceHelper: refreshes the fix of an active on-demand request.
package com.baidu.location;

final class ServiceHelper {

	static void update() {
		OnDemandLocator locator = OnDemandLocator.getInstance();
		if (locator.active) {
			locator.locate();
		}
	}
}
