/*
 * Callbacks ApkDownloadThread reports to: percent progress, completion or failure.
 */
package com.dordavia.util;

public interface DownloadListener {
	void onProgress(int progress);
	void onFinish();
	void onError();
}
