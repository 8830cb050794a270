/*
 * Downloads a file over HTTP on its own thread into saveDir/fileName and reports to a
 * DownloadListener. run opens the connection and replaces any existing file. It copies the body in
 * 1 KB chunks, sending percentage progress and checking the cancelled flag after each chunk.
 * Errors and cancellation end in onError; onFinish follows only a body read to its end.
 */
package com.dordavia.util;

import android.content.Context;

import com.dordavia.iface.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ApkDownloadThread extends Thread {
	private Context context;
	private String url;
	private String fileName;
	private DownloadListener listener;
	private String saveDir;
	private final String tag = "DownLoadFileThread";
	public boolean cancelled = false;

	public ApkDownloadThread(Context context, String url, String fileName,
			String saveDir, DownloadListener listener) {
		super();
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.listener = listener;
		this.saveDir = saveDir;
		cancelled = false;
	}

	@Override
	public void run() {
		super.run();
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection httpURLConnection = null;
		File file = null;
		File apkFile = null;
		final int bufferSize = 1024;
		boolean completed = false;
		try {
			// 判断是否是完整地址以http开始的
			if (url.startsWith("http")) {
				URL getUrl = new URL(url);
				httpURLConnection = (HttpURLConnection) getUrl.openConnection();
			} else {
				// A relative path is appended to a base read from the iface.res.url system
				// property, which falls back to a built-in host.
				URL getUrl = new URL(System.getProperty("iface.res.url", "http://res.vendor.example") + url);
				httpURLConnection = (HttpURLConnection) getUrl.openConnection();
			}
			httpURLConnection.connect();
			// The length is -1 when the server sends none, and progress is then never reported.
			int apkLength = httpURLConnection.getContentLength();
			inputStream = httpURLConnection.getInputStream();
			file = new File(saveDir);// 获取保存之路径
			if (!file.exists()) { // 判断文件目录是否存在
				file.mkdirs();
			}
			apkFile = new File(saveDir, fileName);// 新建文件
			if (apkFile.exists()) {
				apkFile.delete(); // 删除之前的downLoadFile文件
			}
			fileOutputStream = new FileOutputStream(apkFile);
			byte[] buf = new byte[bufferSize];
			int len = 0;
			int total = 0;
			while ((len = inputStream.read(buf)) != -1) {
				fileOutputStream.write(buf, 0, len);
				total += len;
				// Percent of bytes so far, for example 1024 of 4096 gives 25; the float division
				// keeps the fraction from truncating to 0 before the multiply.
				int pros = (int) (((float) total / apkLength) * 100F);
				if (listener != null && apkLength > 0) {
					listener.onProgress(pros);
				}
				// Cancellation is noticed only between chunks; break leaves len above -1, so
				// completed stays false and onFinish is skipped.
				if (cancelled) {
					if (listener != null && context != null) {
						context.getString(R.string.string_manual_cancel);
						listener.onError();
					}
					break;
				}
			}
			fileOutputStream.close();
			inputStream.close();
			completed = len == -1;
		} catch (MalformedURLException urlException) {
			if (listener != null) {
				listener.onError();
			}
		} catch (IOException ioException) {
			if (listener != null) {
				listener.onError();
			}
		} catch (Exception exception) {
			if (listener != null) {
				listener.onError();
			}
		} finally {
			// Closing again here covers the exception paths, where the closes above were never
			// reached.
			closeQuietly(fileOutputStream);
			closeQuietly(inputStream);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		// Called only after the connection is released, so the file is fully written and closed
		// when the listener sees it.
		if (listener != null && completed) {
			listener.onFinish();
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

}
