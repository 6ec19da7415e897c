/*
 * Callback for other-login requests: a JSON result string or a cancellation.
 */
package com.meltavex.otherlogin;

/**
 * @Descriptions 其它登录返回接口
 * 
 */
public interface SdkHttpListener {

	public void onResponse(String jsonResult);

	public void onCancelled();
}
