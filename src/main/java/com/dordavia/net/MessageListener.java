/*
 * A callback for received data, errors and status changes, each keyed by host.
 */
package com.dordavia.net;

public interface MessageListener {
	public void onData(byte[] data);
	public void onError(String host);
	public void onStatus(String host);
}
