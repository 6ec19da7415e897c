/*
 * Holds one process-wide APK path, empty until set, reached through getInstance.
 */
package com.meltavex.utils;

public class InstallApkPath {
	private static InstallApkPath instance = null;
	private String path = "";
	
	/**
	 * 只允许有一个该类的对象
	 * @return 安装APK路径记录类
	 */
	public static InstallApkPath getInstance()
	{
		 if(instance == null)
		 {
			 instance = new InstallApkPath();
		 }
		 return instance;
	}
	/**
	 * 销毁该对象
	 */
	public void destory()
	{
		// Only the static reference is cleared; the next getInstance builds a fresh object with an
		// empty path.
		if(instance != null)
		{
			instance = null;
		}
	}
	/**
	 * 获取apk的路径
	 * @return APK路径
	 */
	public String getPath() {
		return path;
	}
	/**
	 * 设置apk的路径
	 * @param apk路径
	 */
	public void setPath(String path) {
		this.path = path;
	}
}
