package com.dordavia.iface.fragment;

/**
 * Each run sends one local master status request.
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
