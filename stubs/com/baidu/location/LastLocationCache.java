// Stand-in for the Baidu location SDK's internal LastLocationCache: the latest fix and a saved snapshot of it, and the channel that reports the snapshot.
package com.baidu.location;

final class LastLocationCache {

	private static LastLocationCache instance;
	BDLocation currentData;
	String currentInfo;
	BDLocation savedData;
	String savedInfo;
	long saveTime;
	ReplyChannel replyChannel = new ReplyChannel();

	static LastLocationCache getInstance() {
		if (instance == null) {
			instance = new LastLocationCache();
		}
		return instance;
	}
}
