// Stand-in for the Baidu location SDK's internal AppContext: the application context the LocationService was created with.
package com.baidu.location;

import android.content.Context;

final class AppContext {

	static Context context;

	static Context getContext() {
		return context;
	}
}
