/*
 * Displays network images through Universal Image Loader and honours a traffic setting when WiFi
 * is off. Each image fades in the first time its URI loads. getInstanImage keeps one shared
 * instance built with the context from its first call; contexts passed in later calls are ignored.
 */
package com.meltavex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载
 * 
 */
public class ImageLoaderUtil {

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static ImageLoaderUtil util = null;
	private Context context;

	public static ImageLoaderUtil getInstanImage(Context context) {
		if (util == null) {
			util = new ImageLoaderUtil(context);
		}
		return util;
	}

	/**
	 * 图片加载构造函数
	 * 
	 * @param context
	 */
	public ImageLoaderUtil(Context context) {
		this.context = context;
	}
	/**
	 * 加载图片
	 * @param url	路径
	 * @param view	图片显示的view空家
	 */
	public void ImageLoader(String url, ImageView view) {
		if (NetworkUtils.NetworkDefaultManager().isWiFiActive(context)) {
			ImageLoader.getInstance().displayImage(url, view,
					new ImageOptionsUtils().getOptionsWithMemoryCacheAndSdcardCache(),
					animateFirstListener);
		} else {
			// Without WiFi, an image is loaded only when the "liuliangFlog" setting is "0".
			// Otherwise nothing is requested and the view keeps its current content.
			DbUtil dbUtil = new DbUtil(context);
			// 设置中流量控制的标志
			String flog = (String) dbUtil.selectSet().get("liuliangFlog");
			if ("0".equals(flog)) 
			{
				ImageLoader.getInstance().displayImage(url,
						view,
						new ImageOptionsUtils().getOptionsWithMemoryCacheAndSdcardCache(),
						animateFirstListener);
			}
		}
	}
	
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static, so every listener instance shares it. URIs are added and never
		 * removed here, so each URI fades in only once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap and is not recorded, so a later success still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
