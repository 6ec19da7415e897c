package com.meltavex.cachesystem;

import android.content.Context;

import com.meltavex.utils.DirUtils;
import com.meltavex.utils.HttpGetUtils;
import com.meltavex.utils.HttpPostUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络数据文件缓存：请求成功时存入 <sdcard>/meltavex/dataFile/，失败（"timeout"）时读取缓存
 */
public class FileCacheUtils {

	public FileCacheUtils(Context context) {
	}

	/**
	 * GET 的 url 已带参数（params 为 ""）；POST 的参数在 params 中。缓存文件名为 url+params 中的
	 * ".:/,%?&=" 换成 "+" 并合并连续的 "+"
	 */
	public String getData(String url, Context context, String params, String getOrPost) {
		String result = getDataByRefreshAndNotSaveCache(url, context, params, getOrPost);
		String sdcard = DirUtils.DirDefaultManager().getSdcardPath();
		if ("false".equals(sdcard)) {
			return result;
		}
		File file = new File(sdcard + "/meltavex/dataFile/"
				+ (url + params).replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+"));
		try {
			if ("timeout".equals(result)) {
				if (file.exists()) {
					InputStream in = new FileInputStream(file);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
					result = out.toString("UTF-8");
				}
			} else {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(result.getBytes("UTF-8"));
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getDataByRefreshAndNotSaveCache(String url, Context context, String params, String getOrPost) {
		if ("get".equals(getOrPost)) {
			return new HttpGetUtils(url).setGetRequest();
		}
		return new HttpPostUtils(url, context).setPostRequest(params);
	}
}
