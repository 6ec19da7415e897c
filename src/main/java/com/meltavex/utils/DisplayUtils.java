/*
 * Static holders for screen width and height, both 0 until assigned.
 */
package com.meltavex.utils;

/**
 * 保存屏幕高度宽度类
 *
 */
public class DisplayUtils {
	public static int width;
	public static int height;
}
