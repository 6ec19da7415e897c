/*
 * Lazily created single instance that reports the external storage root path, or the literal
 * string "false" when storage is not mounted.
 */
package com.meltavex.utils;

import android.os.Environment;

/**
 * 文件目录操作类
 */
public class DirUtils {
	private static DirUtils utils = null;
	
	private DirUtils() {

	}
	
	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static DirUtils DirDefaultManager() {
		if (utils == null) {
			utils = new DirUtils();
		}
		return utils;
	}

	/** 
	* @Description: 获取SD卡根目录，SD卡不存在时返回"false"
	*/
	public String getSdcardPath() {
		// Any state other than MEDIA_MOUNTED, such as read-only or removed, counts as no card.
		boolean sdCardExist = Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			return Environment.getExternalStorageDirectory().toString();
		}else{
			return "false";
		}
	}

}
