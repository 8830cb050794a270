package com.dordavia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.a_2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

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
	 * This is the longest side, in pixels, allowed before decodeSampledBitmap subsamples.
	 */
	private static int maxDecodeSize = 1024;
	
	/**
	 * <b>函数：</b>从文件加载位图，如果失败则返回一个单色的假图片<br>
	 * @param file	文件路径
	 * @return	位图
	 */
	public synchronized static Bitmap decodeFileOrPlaceholder(File file) {
		// This method never returns null. A missing or undecodable file yields a 10x10
		// single-colour placeholder.
		Bitmap raw = null;
		BitmapFactory.Options opt;
		try {
			if (file.exists()) {
				opt = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel and has no alpha channel.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				raw = BitmapFactory.decodeFile(file.getPath(), opt);
			}
		} catch (Exception e) {
			raw = null;
		}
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
		// The bitmap is decoded in two passes: bounds only, then the real decode. The stream is
		// reopened because the first pass consumes it. Returns null when the file cannot be
		// opened.
		ContentResolver resolver = context.getContentResolver();
		InputStream input = null;
		Uri uri = Uri.fromFile(new File(fileuri));
		try {
			input = resolver.openInputStream(uri);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, options);
			input.close();
			int scale = 1;
			// The scale is 2 raised to the rounded log2 of longest/1024. At 3000 px: 1024/3000 =
			// 0.341, log base 0.5 of that is 1.55, which rounds to 2, so the scale is 4 and the
			// result is 750 px. At 1400 px the exponent rounds to 0, so the image is kept at 1400
			// px.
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
	public static d_2 createDisplayOptions(int roundPX, int... size) {
		// Only size[0] is read, and it is used for all three values. Calling with no size throws
		// ArrayIndexOutOfBoundsException.
		int tw = size[0];
		int th = size[0];
		int inSampleSize = size[0];
		e_2 displayOptionsBuilder = new e_2();
		displayOptionsBuilder.a = tw;
		displayOptionsBuilder.b = th;
		displayOptionsBuilder.c = inSampleSize;

		displayOptionsBuilder.q = new com.nostra13.universalimageloader.core.b.b(roundPX);
		displayOptionsBuilder.h = true;
		displayOptionsBuilder.i = true;
		displayOptionsBuilder.m = true;
		displayOptionsBuilder.j = ImageScaleType.NONE_SAFE;
		Bitmap.Config config = Bitmap.Config.RGB_565;
		if (config == null) {
			throw new IllegalArgumentException("bitmapConfig can't be null");
		}
		displayOptionsBuilder.k.inPreferredConfig = config;
		return displayOptionsBuilder.a();

	}
	
	/**
	 * <b>函数：</b>生成ImageLoader配置<br>
	 * @param context
	 * @return
	 */
	public static com.nostra13.universalimageloader.core.f buildImageLoaderConfig(Context context) {
		// Builder fields are set directly in a fixed order. The executors and caches further down
		// read g, h, j, l, o and p, so those fields must be assigned before them.
		com.nostra13.universalimageloader.core.f loader = com.nostra13.universalimageloader.core.f.a();
		com.nostra13.universalimageloader.core.i builder = new com.nostra13.universalimageloader.core.i(context);
		// 逐项设置配置构建器的字段，并给出与库相同的冲突警告
		if (builder.c != null || builder.d != null) {
			com.nostra13.universalimageloader.b.e.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}
		builder.h = 3;
		builder.i = true;
		
		com.nostra13.universalimageloader.a.a.b.c fileNameGenerator = new com.nostra13.universalimageloader.a.a.b.c();
		if (builder.o != null) {
			com.nostra13.universalimageloader.b.e.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
		}
		builder.p = fileNameGenerator;
		
		File cacheDir = new File(AppUtils.getCacheDirPath(context));
		
		com.nostra13.universalimageloader.a.a.a.b diskCache = new com.nostra13.universalimageloader.a.a.a.b(cacheDir);
		if (builder.l > 0 || builder.m > 0) {
			com.nostra13.universalimageloader.b.e.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
		}
		if (builder.p != null) {
			com.nostra13.universalimageloader.b.e.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
		}
		builder.o = diskCache;

		if (builder.o != null) {
			com.nostra13.universalimageloader.b.e.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
		}
		int maxCacheSizeInMB = 80;
		// 80 * 1024 * 1024 = 83,886,080 bytes.
		builder.l = maxCacheSizeInMB * 1024 * 1024;

		if (builder.c != null || builder.d != null) {
			com.nostra13.universalimageloader.b.e.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}
		builder.g = 5;
		QueueProcessingType processingType = QueueProcessingType.LIFO;
		if (builder.c != null || builder.d != null) {
			com.nostra13.universalimageloader.b.e.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}
		builder.j = processingType;
		
		// Executors are created only when none was set earlier; otherwise the matching flag is
		// raised instead.
		if (builder.c == null) {
			builder.c = a_2.a(builder.g, builder.h, builder.j);
		} else {
			builder.e = true;
		}

		if (builder.d == null) {
			builder.d = a_2.a(builder.g, builder.h, builder.j);
		} else {
			builder.f = true;
		}

		if (builder.o == null) {
			if (builder.p == null) {
				builder.p = new com.nostra13.universalimageloader.a.a.b.b();
			}
			builder.o = a_2.a(builder.b, builder.p,	builder.l, builder.m);
		}

		if (builder.n == null) {
			int memoryCacheSize = builder.k;
			if (memoryCacheSize == 0) {
				// When builder.k is 0, the memory cache gets one eighth of the maximum heap. For
				// example, a 256 MB heap gives 32 MB.
				memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			}
			com.nostra13.universalimageloader.a.b.a.b memoryCache = new com.nostra13.universalimageloader.a.b.a.b(memoryCacheSize);
			builder.n = memoryCache;
		}

		// The memory cache is wrapped only after it exists, because the wrapper takes builder.n as
		// its input.
		if (builder.i) {
			builder.n = new com.nostra13.universalimageloader.a.b.a.a(builder.n, new com.nostra13.universalimageloader.b.g());
		}

		if (builder.q == null) {
			Context context2 = builder.b;
			com.nostra13.universalimageloader.core.download.a downloader = new com.nostra13.universalimageloader.core.download.a(context2);
			builder.q = downloader;
		}

		if (builder.r == null) {
			boolean loggingEnabled = builder.t;
			com.nostra13.universalimageloader.core.a.a decoder = new com.nostra13.universalimageloader.core.a.a(loggingEnabled);
			builder.r = decoder;
		}

		if (builder.s == null) {
			e_2 defaultOptionsBuilder = new e_2();
			d_2 defaultOptions = defaultOptionsBuilder.a();
			builder.s = defaultOptions;
		}
		com.nostra13.universalimageloader.core.g configuration = new com.nostra13.universalimageloader.core.g(builder, (byte) 0);
		loader.a(configuration);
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
		// The whole configuration is rebuilt and re-applied on every call before the image is
		// shown.
		com.nostra13.universalimageloader.core.f loader = buildImageLoaderConfig(context);
		loader.a(uri, view,
				createDisplayOptions(roundPX, size));
	}
}
