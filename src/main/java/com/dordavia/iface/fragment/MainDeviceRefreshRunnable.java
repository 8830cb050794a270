package com.dordavia.iface.fragment;

/**
 * Registers the fragment's update receiver once its views are set up; onResume then sends the
 * local master status request.
 */
final class MainDeviceRefreshRunnable implements Runnable {
	final MainDeviceFragment fragment;
	
	MainDeviceRefreshRunnable(MainDeviceFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
    	fragment.registerUpdateReceiver();
    }
}
