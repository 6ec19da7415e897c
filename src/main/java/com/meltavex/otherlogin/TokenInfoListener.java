/*
 * Single-method callback that is handed a TokenInfo object.
 */
package com.meltavex.otherlogin;

/**
 * access_token回调接口
 * 
 */
public interface TokenInfoListener {
	void onGotTokenInfo(final TokenInfo tokenInfo);
}
