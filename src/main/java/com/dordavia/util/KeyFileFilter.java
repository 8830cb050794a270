/*
 * Accepts only files whose names start with KeyFile_, so clearKeyFiles deletes just those from the
 * private directory.
 */
package com.dordavia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 钥匙文件过滤器
 */
final class KeyFileFilter implements FileFilter {

	@Override
	public final boolean accept(File pathname) {
		String name = pathname.getName();
		if (null != name && name.startsWith("KeyFile_")) {
			return true;
		} else {
			return false;
		}
	}
}
