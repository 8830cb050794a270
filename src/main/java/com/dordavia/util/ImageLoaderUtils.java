/*
 * Decodes bitmaps from local files and sets up Universal Image Loader to show images in views.
 * decodeFileOrPlaceholder falls back to a small solid placeholder on failure. decodeSampledBitmap
 * downsamples large images by a power of two and returns null on I/O errors. displayImage
 * configures the shared loader through buildImageLoaderConfig, then passes it display options from
 * createDisplayOptions on every call.
 */
package com.dordavia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * UIL图片加载工具类
 */
public final class ImageLoaderUtils {
	/**
	 * Largest edge, in pixels, that decodeSampledBitmap aims for before it starts downsampling.
	 */
	private static int maxDecodeSize = 1024;
	
	/**
	 * <b>函数：</b>从文件加载位图，如果失败则返回一个单色的假图片<br>
	 * @param file	文件路径
	 * @return	位图
	 */
	public synchronized static Bitmap decodeFileOrPlaceholder(File file) {
		Bitmap raw = null;
		BitmapFactory.Options opt;
		try {
			if (file.exists()) {
				opt = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel instead of four, halving the memory needed for
				// each decoded image.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				raw = BitmapFactory.decodeFile(file.getPath(), opt);
			}
		} catch (Exception e) {
			raw = null;
		}
		// Reached when the file is missing, cannot be decoded or decoding threw; the 10 by 10
		// placeholder is filled with one fixed colour.
		if (null == raw) {
			// 10x10的单色像素数组
			int[] colors = new int[10 * 10];
			Arrays.fill(colors, 0xffd9dcde);
			raw = Bitmap.createBitmap(colors, 10, 10,
					Bitmap.Config.RGB_565);
		}
		return raw;
	}
	
	/**
	 * <b>函数：</b>对指定的文件进行读取，按指定大小读取该文件的流到位图<br>
	 * @param context
	 * @param fileuri
	 * @return	
	 */
	public static Bitmap decodeSampledBitmap(Context context, String fileuri) {
		ContentResolver resolver = context.getContentResolver();
		InputStream input = null;
		Uri uri = Uri.fromFile(new File(fileuri));
		try {
			input = resolver.openInputStream(uri);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass reads only the image size; the stream is reopened below because this
			// pass has consumed it.
			BitmapFactory.decodeStream(input, null, options);
			input.close();
			int scale = 1;
			// scale is 2 raised to the rounded log2 of the longest edge divided by 1024. For 3000
			// pixels, log2(2.93) is about 1.55, which rounds to 2, giving scale 4 and about 750
			// pixels. For 1400 pixels, log2 is about 0.45, which rounds to 0, so scale stays 1 and
			// the image decodes at full size, above the limit.
			if (options.outHeight > maxDecodeSize		|| options.outWidth > maxDecodeSize) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(maxDecodeSize
						/ (double) Math.max(options.outHeight, options.outWidth))	/ Math.log(0.5)));
			}
			final BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			input = resolver.openInputStream(uri);
			final Bitmap bitmap = BitmapFactory.decodeStream(input, null, options2);
			input.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}

	}
	
	/**
	 * <b>函数：</b>创建一个适应不同场景的选项<br>
	 * @param roundPX		圆角半径
	 * @param size			尺寸
	 * @return
	 */
	public static DisplayImageOptions createDisplayOptions(int roundPX, int... size) {
		// Only size[0] is read, and it serves as the loading, empty-URI and failure image, so at
		// least one size value must be passed.
		int tw = size[0];
		int th = size[0];
		int inSampleSize = size[0];
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		displayOptionsBuilder.showImageOnLoading(tw);
		displayOptionsBuilder.showImageForEmptyUri(th);
		displayOptionsBuilder.showImageOnFail(inSampleSize);

		displayOptionsBuilder.displayer(new RoundedBitmapDisplayer(roundPX));
		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptionsBuilder.considerExifParams(true);
		displayOptionsBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
		Bitmap.Config config = Bitmap.Config.RGB_565;
		if (config == null) {
			throw new IllegalArgumentException("bitmapConfig can't be null");
		}
		displayOptionsBuilder.bitmapConfig(config);
		return displayOptionsBuilder.build();

	}
	
	/**
	 * <b>函数：</b>生成ImageLoader配置<br>
	 * @param context
	 * @return
	 */
	public static ImageLoader buildImageLoaderConfig(Context context) {
		// Initialises the process-wide ImageLoader singleton with a disk cache in the app cache
		// directory, files named by MD5 hash and a size cap of 80 MB (83,886,080 bytes). Five
		// threads with LIFO order load the newest requests first.
		ImageLoader loader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		builder.threadPriority(3);
		builder.denyCacheImageMultipleSizesInMemory();
		
		Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
		builder.diskCacheFileNameGenerator(fileNameGenerator);
		
		File cacheDir = new File(AppUtils.getCacheDirPath(context));
		
		UnlimitedDiskCache diskCache = new UnlimitedDiskCache(cacheDir);
		builder.diskCache(diskCache);

		int maxCacheSizeInMB = 80;
		builder.diskCacheSize(maxCacheSizeInMB * 1024 * 1024);

		builder.threadPoolSize(5);
		QueueProcessingType processingType = QueueProcessingType.LIFO;
		builder.tasksProcessingOrder(processingType);
		
		ImageLoaderConfiguration configuration = builder.build();
		loader.init(configuration);
		return loader;
	}
	
	/**
	 * <b>函数：</b>显示图片<br>
	 * @param context	上下文对象
	 * @param view		图片显示的View对象
	 * @param uri		图片的uri地址
	 * @param roundPX	圆角半径
	 * @param size		图片的尺寸
	 */
	public static void displayImage(Context context, ImageView view,
			String uri, int roundPX, int size) {
		// The loader is configured anew on each call before the image is queued for display.
		ImageLoader loader = buildImageLoaderConfig(context);
		loader.displayImage(uri, view,
				createDisplayOptions(roundPX, size));
	}
}
