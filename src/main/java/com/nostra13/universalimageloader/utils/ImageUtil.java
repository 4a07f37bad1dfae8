package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.utils.GeneralUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 用Universal Image Loader把图片显示到ImageView。
 * <p>
 * 除了UIL支持的地址（http、file、content、assets、drawable），还支持"package://包名"（已安装应用的图标）
 * 和Base64编码的图片数据（本地GPK的图标）。设置了移动网络下不下载图片时，非WIFI下不从网络下载。
 */
public class ImageUtil {

	public static final String PACKAGE_SCHEME = "package://";

	/** 已经以动画显示过的图片地址 */
	public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	/** 正在或做过显示动画的控件 */
	private static final List<WeakReference<View>> animatedViews = new ArrayList<WeakReference<View>>();

	private static DisplayImageOptions defaultOption;

	public enum ScalingLogic {
		/** 缩放到完全放入目标尺寸内，保持比例 */
		FIT
	}

	/**
	 * 初始化ImageLoader（只初始化一次）；configuration为null时使用库的配置：磁盘缓存在设置"path_image"的目录
	 */
	public static synchronized void setImageLoad(Context context, ImageLoaderConfiguration configuration) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			return;
		}
		if (configuration == null) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.imageDownloader(new MzwImageDownloader(context))
					.defaultDisplayImageOptions(getDefaultOption());
			Object imagePath = MzwConfig.getInstance().getValue("path_image");
			if (imagePath instanceof String && !TextUtils.isEmpty((String) imagePath)) {
				File dir = new File((String) imagePath);
				dir.mkdirs();
				builder.discCache(new UnlimitedDiscCache(dir, new Md5FileNameGenerator()));
			} else {
				builder.discCacheFileNameGenerator(new Md5FileNameGenerator());
			}
			configuration = builder.build();
		}
		loader.init(configuration);
	}

	public static void getBitmap(String uri, ImageView imageView) {
		getBitmap(uri, imageView, null, getDefaultOption(), -1, null);
	}

	public static void getBitmap(String uri, ImageView imageView, ViewGroup.LayoutParams params,
			DisplayImageOptions options, int defRes) {
		getBitmap(uri, imageView, params, options, defRes, null);
	}

	/**
	 * 显示uri的图片
	 * 
	 * @param params 不为null时先设给imageView
	 * @param options 为null时使用getDefaultOption()
	 * @param defRes 没有图片（地址为空或加载失败）时显示的图片，-1为不指定
	 * @param listener 可为null
	 */
	public static void getBitmap(String uri, ImageView imageView, ViewGroup.LayoutParams params,
			DisplayImageOptions options, int defRes, ImageLoadingListener listener) {
		if (imageView == null) {
			return;
		}
		if (params != null) {
			imageView.setLayoutParams(params);
		}
		if (options == null) {
			options = getDefaultOption();
		}
		if (defRes != -1 && (options.getImageForEmptyUri() != defRes || options.getImageOnFail() != defRes)) {
			options = new DisplayImageOptions.Builder().cloneFrom(options).showImageForEmptyUri(defRes)
					.showImageOnFail(defRes).build();
		}
		Context context = imageView.getContext();
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			setImageLoad(context.getApplicationContext(), null);
		}
		loader.denyNetworkDownloads(isNetworkImageDenied(context));
		loader.displayImage(uri, imageView, options, listener);
	}

	private static boolean isNetworkImageDenied(Context context) {
		Object value = MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_GPRSNOTDOWNLOADIMAGE.getKey());
		return Boolean.TRUE.equals(value) && !GeneralUtils.isWifiEnable(context);
	}

	/**
	 * 内存和磁盘缓存的选项；res不为-1时加载中、地址为空、失败都显示res
	 */
	public static DisplayImageOptions getCustomizeOption(int res) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (res != -1) {
			builder.showStubImage(res).showImageForEmptyUri(res).showImageOnFail(res);
		}
		return builder.build();
	}

	/**
	 * 内存和磁盘缓存、不显示占位图的选项
	 */
	public static synchronized DisplayImageOptions getDefaultOption() {
		if (defaultOption == null) {
			defaultOption = getCustomizeOption(-1);
		}
		return defaultOption;
	}

	/**
	 * ImageLoader为imageView解码的目标尺寸（与内存缓存的键一致）
	 */
	public static ImageSize getImageSizeScaleTo(ImageView imageView) {
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		return ImageSizeUtils.defineTargetSizeForView(imageView, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 停止所有加载任务
	 */
	public static void stop() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
	}

	public static void clearImageMemCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/**
	 * 停止AnimateFirstRotateDisplayListener开始的动画
	 */
	public static void clearAllAnimation() {
		synchronized (animatedViews) {
			for (WeakReference<View> ref : animatedViews) {
				View view = ref.get();
				if (view != null) {
					view.clearAnimation();
				}
			}
			animatedViews.clear();
		}
	}

	/**
	 * 解码图片文件，缩放到dstWidth×dstHeight以内（保持比例）；失败时返回null
	 */
	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
			return null;
		}
		float scale = Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (srcWidth / (options.inSampleSize * 2) >= srcWidth * scale
				&& srcHeight / (options.inSampleSize * 2) >= srcHeight * scale) {
			options.inSampleSize *= 2;
		}
		Bitmap sampled = BitmapFactory.decodeFile(path, options);
		if (sampled == null) {
			return null;
		}
		int width = Math.max(1, Math.round(srcWidth * scale));
		int height = Math.max(1, Math.round(srcHeight * scale));
		if (sampled.getWidth() == width && sampled.getHeight() == height) {
			return sampled;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
		if (scaled != sampled) {
			sampled.recycle();
		}
		return scaled;
	}

	/**
	 * 横图转成竖图（顺时针90度）显示，第一次显示的图片淡入。用于竖向排列的截图。
	 */
	public static class AnimateFirstRotateDisplayListener extends SimpleImageLoadingListener {

		private static final int FADE_DURATION = 500;

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage == null || !(view instanceof ImageView)) {
				return;
			}
			ImageView imageView = (ImageView) view;
			if (loadedImage.getWidth() > loadedImage.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				imageView.setImageBitmap(Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(),
						loadedImage.getHeight(), matrix, true));
			}
			if (!displayedImages.contains(imageUri)) {
				displayedImages.add(imageUri);
				FadeInBitmapDisplayer.animate(imageView, FADE_DURATION);
				synchronized (animatedViews) {
					animatedViews.add(new WeakReference<View>(imageView));
				}
			}
		}
	}

	/**
	 * 在UIL的下载器上加入package://和Base64图片数据。
	 */
	private static class MzwImageDownloader extends BaseImageDownloader {

		MzwImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
			if (imageUri.startsWith(PACKAGE_SCHEME)) {
				String packageName = imageUri.substring(PACKAGE_SCHEME.length());
				try {
					Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
					return new ByteArrayInputStream(IoUtils.convertDrawable(icon));
				} catch (PackageManager.NameNotFoundException e) {
					throw new IOException("not installed: " + packageName);
				}
			}
			try {
				return new ByteArrayInputStream(com.jaldara.lib.utils.core.security.Base.decode(imageUri));
			} catch (IllegalArgumentException e) {
				throw new IOException("unsupported image uri: " + imageUri);
			}
		}
	}
}
