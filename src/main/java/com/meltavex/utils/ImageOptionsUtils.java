/*
 * Builds a new DisplayImageOptions on each call: one caching on disc only, the other in memory and
 * on disc.
 */
package com.meltavex.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项
 */
public class ImageOptionsUtils {

	public DisplayImageOptions getOptionsWithSdcardCache() {
		return new DisplayImageOptions.Builder().cacheOnDisc(true).build();
	}

	public DisplayImageOptions getOptionsWithMemoryCacheAndSdcardCache() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}
}
