/*
 * Measures a file tree and empties directories through one lazily made shared instance.
 */
package com.meltavex.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件操作类：目录大小（MB）与清空目录
 */
public class FileUtils {
	private static FileUtils utils;

	public static FileUtils FileDefaultManager() {
		if (utils == null) {
			utils = new FileUtils();
		}
		return utils;
	}

	public String getFileSize(File file) {
		// The byte total is divided by 1024 twice and shown with two decimals, so 1572864 bytes
		// gives "1.50".
		return new DecimalFormat("0.00").format(getSize(file) / 1024.0 / 1024.0);
	}

	private long getSize(File file) {
		File[] files = file.listFiles();
		// listFiles answers null for a plain file, so this is where the recursion stops and sums
		// lengths.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/** 删除目录下的所有文件，目录本身保留 */
	public void deteleFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first, since File.delete fails on a directory that still
				// has entries.
				deteleFile(f);
				f.delete();
			}
		}
	}
}
