/*
 * Runs once per process before any activity, giving the shared ImageLoader a default
 * configuration.
 */
package com.meltavex.kaifu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 程序入口：初始化图片加载器（displayImage 之前必须完成）
 */
public class KaifuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
