/*
 * Reads and writes text files in the app's private files directory, copies and deletes files,
 * saves bitmaps as JPEG and empties directories. Most methods catch their own I/O errors and
 * signal failure through a null or false return instead of an exception, so callers must check the
 * result. The four synchronized methods share the class lock, so none of them runs at the same
 * time as another.
 */
package com.dordavia.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 文件操作工具类
 */
public final class FileUtils {
	/**
	 * <b>函数：</b>从私有目录读取文件文本内容<br>
	 * @param mContext		上下文对象
	 * @param fileName		文件名
	 * @return
	 */
	public synchronized static String readTextFile(Context mContext, String fileName) {
		String res = null;
		try {
			if (null == mContext) {
				return null;
			}

			// 读取二进制数据
			FileInputStream fin = mContext.openFileInput(fileName);
			try {
				// Sizes the buffer from available() and fills it with one read, so the whole file
				// is expected to arrive in that single call. The result is null on a null context
				// or on any exception, such as a missing file.
				byte[] buffer = new byte[fin.available()];
				fin.read(buffer);

				// 转换为字符串
				res = EncodingUtils.getString(buffer, "UTF-8");
			} finally {
				// 关闭输入流
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 返回字符串
		return res;
	}
	
	/**
	 * <b>函数：</b>从输入流读取字符串内容<br>
	 * @param stream	输入流
	 * @return	读出的字符串内容
	 */
	public synchronized static String readStreamToString(InputStream stream) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		try {
			// Copies 1024-byte chunks until end of stream. An IOException is swallowed, so the
			// result is whatever was read before it, and toString decodes the bytes with the
			// platform default charset.
			while ((n = stream.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.close();
		} catch (IOException e) {
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		return output.toString();
	}
	
	public static void clearKeyFiles(Context c) {
		if (null != c) {
			File folder = new File(c.getFilesDir().getAbsolutePath());
			// KeyFileFilter keeps only names starting with KeyFile_, so other private files are
			// left in place.
			File[] keyFiles = folder.listFiles(new KeyFileFilter());
			for (File f : keyFiles) {
				f.delete();
			}
		}
	}
	
	/**
	 * <b>函数：</b>保存位图到文件<br>
	 * @param file
	 * @param bitmap
	 */
	public synchronized static void saveBitmap(File file, Bitmap bitmap) {
		if (bitmap != null) {
			
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if (null != os) {
				// Writes JPEG at quality 100. A createNewFile failure above is only logged,
				// because FileOutputStream creates the file itself.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				try {
					os.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * <b>函数：</b>将文本写入私有目录文件<br>
	 * @param mContext	上下文对象
	 * @param fileName	要写入的文件名
	 * @param text		写入的文本内容
	 * @return	保存成功则返回true，失败返回false
	 */
	public synchronized static boolean writeTextFile(Context mContext, String fileName,
			String text) {
		boolean res = false;
		try {
			if (null == mContext) {
				return false;
			}
			// 利用openFileOutput方法自动创建一个文件
			FileOutputStream fos = mContext.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				byte[] buf = text.getBytes("UTF-8");
				fos.write(buf);
			} finally {
				fos.close();
			}
			// res becomes true only after both the write and the close succeed; MODE_PRIVATE has
			// replaced any earlier contents of the file.
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 文件拷贝
	 * @param src		源文件
	 * @param dst		目标文件
	 * @param overwrite	如果目标文件如果已存在，是否覆盖。覆盖-true，不覆盖-false
	 * @return			成功返回true,失败返回false
	 */
	public static boolean copyFile(File src, File dst, Boolean overwrite) {
		boolean res = false;

		// check source exists
		if (!src.exists() || !src.isFile() || !src.canRead()) {
			return res;
		}

		// check directory needs to create ?
		File p = dst.getParentFile();
		if (!p.exists()) {
			p.mkdirs();
		}

		// copy
		FileInputStream fIn = null;
		FileOutputStream fOut = null;
		try {

			// An existing destination is deleted first when overwrite is true; otherwise the copy
			// stops and returns false without touching it.
			if (dst.exists()) {
				if (overwrite) {
					dst.delete();
				} else {
					return res;
				}
			}

			fIn = new FileInputStream(src);
			fOut = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i = fIn.read(buf)) > 0) {
				fOut.write(buf, 0, i);
			}
			// The streams are closed here so that a close failure counts as a failed copy; the
			// finally block closes them again, which does nothing on streams that are already
			// closed.
			fIn.close();
			fOut.close();
			res = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fIn != null) {
					fIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return res;
	}
	
	/*
	 * 删除./data/data/com.xxx/files/ 下面的文件
	 */
	public static void deleteFile(Context context, String name) {
		if (context == null) {
			return;
		}
		File file = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ name);
		if (!file.exists()) {
			return;
		}
		try {
			file.delete();
		} catch (Exception e) {
			new StringBuilder("删除./data/data/com.xxx/files/下面的文件，失败:")
					.append(e.getMessage());
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void clearDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				// Children are emptied before delete is called on them, because File.delete
				// removes only empty directories.
				clearDir(file);
			}
			file.delete();
		}
	}
}
