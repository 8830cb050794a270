// Stand-in for the WeChat SDK's WXAppExtendObject: app data (extInfo, a file) carried by a WeChat message.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject {

	public String extInfo;
	public String filePath;
}
