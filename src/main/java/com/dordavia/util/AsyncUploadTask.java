/*
 * Uploads one file as a multipart POST on a worker thread and reports the outcome through Handler
 * messages to the thread that built the task. sendUpdateFile stores the token and paths, queues a
 * start message and starts the thread. run then builds the URL and headers, wraps the file in a
 * ProgressHttpEntity whose ticks become progress messages, executes the request, turns the JSON
 * reply into an ErrorTip, and sends one result message. The cancelled flag is checked between
 * these steps, and UploadMessageHandler maps each message code to progress bar and UploadCallback
 * calls.
 */
package com.dordavia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步上传文件类
 */

public final class AsyncUploadTask implements Runnable {

	public Context context;
	public Handler messageHandler;
	public Thread thread;// 子线程
	private final String logTag = "WSAsyncUpload";
	public String apiPath;// 请求类名称
	public String token;// 服务器token
	public String filePath;// 上传文件路径
	/**
	 * When true, run builds the URL without requestParams and sends a SceneID header taken from
	 * sceneId.
	 */
	public boolean sceneMode;// 情景模式
	public String sceneId;// 情景模式设备ID
	/**
	 * Set by sendUpdateFile; selects the URL without requestParams and a request that carries only
	 * the token header.
	 */
	public boolean tokenOnly;// 只传递token不传递其它参数

	UploadCallback listener = null;
	ProgressBar progressBar;// 进度条
	/**
	 * Total request size in bytes, read before execute; UploadProgressListener divides tick counts
	 * by it to get a percent.
	 */
	long contentLength;
	
	/**
	 * Appended to apiPath as a path segment; in general mode (neither sceneMode nor tokenOnly) run
	 * fails with MSG_FAIL while it is null.
	 */
	private String requestParams;// 请求参数
	private HttpPost httpPost;
	private boolean cancelled = false;
	/**
	 * When true, the local file is deleted after a reply whose flag field is true.
	 */
	private boolean deleteFileOnSuccess;
    boolean dismissProgress = true;

	/**
	 * These codes must match the literal case labels in UploadMessageHandler.
	 */
	private final int MSG_CANCEL = -1;// 取消上传
	private final int MSG_START = 0;// 开始上传
	private final int MSG_SUCCESS = 1;// 上传成功
	private final int MSG_FAIL = 2;// 上传失败
	private final int MSG_FINISH = 3;// 完成上传
	private final int MSG_PROGRESS = 4;// 上传进度

	/**
	 * Both timeouts are in milliseconds.
	 */
	private final int CONNECT_TIMEOUT = 6000;// 连接超时
	private final int SO_TIMEOUT = 30000; // 读取超时

	/**
	 * 接收上传文件数据
	 */
	public AsyncUploadTask(Context context,
			UploadCallback listener) {
		// A Handler with no explicit Looper binds to the constructing thread's Looper, so every
		// callback runs on that thread, which must have a Looper.
		messageHandler = new Handler(new UploadMessageHandler(this));
		this.context = context;
		this.progressBar = null;
		this.listener = listener;
		// The thread is created once, and a Thread can be started only once, so each instance
		// uploads a single time.
		this.thread = new Thread(this);
	}

	/**
	 * 只带token上传一个文件（如头像）；无网络时只发出完成消息，不上传
	 */
	public final void sendUpdateFile(String token, String apiPath, String filePath) {
		Message m = this.messageHandler.obtainMessage();
		// With no network no thread starts; MSG_FINISH reaches the listener as onError.
		if (!NetworkChecker.isConnected(this.context)) {
			m.what = MSG_FINISH;
			this.messageHandler.sendMessage(m);
			return;
		}
		// The start message is queued before the worker runs, so onStarted comes before any
		// progress message.
		m.what = MSG_START;
		this.messageHandler.sendMessage(m);
		this.token = token;
		this.apiPath = apiPath;
		this.filePath = filePath;
		this.tokenOnly = true;
		this.thread.start();
	}

	/**
	 * 运行子线程，开始上传
	 */
	@Override
	public final void run() {
		// t gathers the outcome, and the single Message m carries whichever code is set last.
		ErrorTip t = new ErrorTip();
		String errInfo;
		String url = null;
		Message m;

		m = this.messageHandler.obtainMessage();
		if (this.cancelled) {
			m.what = MSG_CANCEL;
			this.messageHandler.sendMessage(m);
			this.thread.interrupt();
			return;
		}

		// 线程的唯一标识符和状态
		new StringBuilder().append("Thread ID:").append(Thread.currentThread().getId())
				.append("===ok=== isInterrupted:").append(this.thread.isInterrupted())
				.append(" isAlive:").append(this.thread.isAlive());

		// 判断请求情景模式和一般模式
		if (this.sceneMode || this.tokenOnly) {
			// The base comes from the system property "iface.upload.url" or the default, with
			// apiPath appended directly.
			url = System.getProperty("iface.upload.url", "http://service.example/api_V2/") + this.apiPath;
		} else {
			if (this.requestParams == null) {
				t.enabled =  false;
				t.tipText = "参数对象不能为空！";
				m.what = MSG_FAIL;
				m.obj = t;
				this.messageHandler.sendMessage(m);
				return;
			}
			// Example: apiPath "a" with requestParams "b/" gives base + "a/b/", and the step below
			// trims it to base + "a/b".
			url = System.getProperty("iface.upload.url", "http://service.example/api_V2/") + this.apiPath + "/"
					+ this.requestParams;

		}
		// 去掉url末尾的"/"
		if (url.endsWith("/"))
			url = url.substring(0, url.lastIndexOf("/"));

		// 设置超时时间
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT); // 超时设置
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);// 读取超时
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpContext httpContext = new BasicHttpContext();

		// 设置请求报头
		try {
			// The token is URL-encoded as UTF-8; a null token or sceneId makes URLEncoder.encode
			// throw, which the catch below reports as MSG_FAIL.
			this.httpPost = new HttpPost(url);
			if (!this.sceneMode) {
				if (!this.tokenOnly) {
					this.httpPost
							.setHeader("token", URLEncoder.encode(this.token, "UTF-8"));
					this.httpPost.setHeader("deviceType", "3");
				} else {
					this.httpPost.setHeader("token",
							URLEncoder.encode(this.token, "UTF-8"));
				}
            }  else {
				this.httpPost.setHeader("token",
						URLEncoder.encode(this.token, "UTF-8"));
				this.httpPost.setHeader("SceneID",
						URLEncoder.encode(this.sceneId, "UTF-8"));
            }
		} catch (Exception e) {
			t.enabled =  false;
			t.tipText = "参数对象不能为空！";
			m.what = MSG_FAIL;
			m.obj = t;
			this.messageHandler.sendMessage(m);
			return;
		}

		// 初始化POST参数,实例化自定义HttpEntity的类
		ProgressHttpEntity reqEntity = new ProgressHttpEntity(
				new UploadProgressListener(this));
		if (this.cancelled) {
			m.what = MSG_CANCEL;
			this.messageHandler.sendMessage(m);
			this.thread.interrupt();
			return;
		}		
		
		// 判断是否有文件上传
		if (!AppUtils.isEmpty(this.filePath)) {
			File file;
			file = new File(this.filePath);
			if (file.exists()) {
				if (filePath.endsWith(".png") || filePath.endsWith(".jpg"))
					reqEntity.addPart("stream",
							new org.apache.http.entity.mime.content.FileBody(file,
									"image/*"));
				else
					reqEntity.addPart("stream",
							new org.apache.http.entity.mime.content.FileBody(file,
									"text/plain"));
			}
		}
		// Read after the part is added so that the progress divisor covers the file.
		this.contentLength = reqEntity.getContentLength();
		
		// 发送数据包请求
        try {
			this.httpPost.setEntity(reqEntity);
			// Blocks until the reply arrives or a timeout throws IOException.
			HttpResponse response = client.execute(this.httpPost, httpContext);
			
				// 服务器返回的状态
				String res = EntityUtils.toString(response.getEntity());
				int resultCode = response.getStatusLine().getStatusCode();
				
				new StringBuilder().append("post内容：").append(this.httpPost.getAllHeaders());
				
				// A cancellation seen after the reply throws the reply away.
				if (this.cancelled) {
					m.what = MSG_CANCEL;
					this.messageHandler.sendMessage(m);
					this.httpPost.abort();
					this.thread.interrupt();
					return;
				}

				// 判断服务器返回的状态
				switch (resultCode) {
				// Only status 200 is parsed. Every backslash is removed and outer quotes are
				// stripped, so a body of "{\"flag\":true}" (with quotes) becomes {"flag":true}.
				case 200:
					// JSON解析结果
					res = res.replace("\\", "");
					int len = res.length();
					if (res.startsWith("\"") && res.endsWith("\""))
						res = res.substring(1, len - 1);

					try {
						// 解析json
						JSONObject json = new JSONObject(res);
                        t.enabled =  json.getBoolean("flag");
						t.errorCode = json.getInt("type");
						t.tipText = json.getString("msg");
						t.tipDefaultText = json.getString("url");
						t.tipTitle = json.getString("data");

						m.what = MSG_SUCCESS;
						m.obj = t;
					} catch (JSONException err) {
						t.enabled =  false;
						t.tipText = "很抱歉！数据解析失败，请稍后再试。";
						new StringBuilder().append("Err:").append(err.getMessage())
								.append(url == null ? "" : " URL:" + url.toString());
						m.what = MSG_FAIL;
						m.obj = t;
					}
					break;
				// Any other status, including other 2xx codes, is treated as a failure.
				default:
					// 服务调用失败
					t.enabled =  false;
					t.tipText = "很抱歉！调用服务失败，请稍后再试。";

					errInfo = String.valueOf(resultCode) + "错误！";
					new StringBuilder().append("Err:").append(errInfo)
							.append(url == null ? "" : " URL:" + url.toString());
					m.what = MSG_FAIL;
					m.obj = t;
					break;
				}
        } catch (IOException e) {
        	// 连接网络失败
        	t.enabled =  false;
			t.tipText = "很抱歉！网络不给力，请稍后再试。";
			new StringBuilder().append("Err:").append(e.getMessage())
					.append(url == null ? "" : " URL:" + url.toString());
			m.what = MSG_FAIL;
			m.obj = t;
	    } finally {
			// Runs on every path, so the connection is released even after an exception.
			this.httpPost.abort();
		}
		
		if (this.cancelled) {
			m.what = MSG_CANCEL;
			this.messageHandler.sendMessage(m);
			this.thread.interrupt();
			return;
		} else {
			// 上传成功则删除本地文件
			if (t.enabled && this.deleteFileOnSuccess && !AppUtils.isEmpty(this.filePath)) {
				try {
					File file = new File(this.filePath);
					if (file.exists())
						file.delete();
				} catch (Exception ee) {
				}
			}

			// 发送消息给UI线程
			m.obj = t;
			this.messageHandler.sendMessage(m);
		}
	}
}
