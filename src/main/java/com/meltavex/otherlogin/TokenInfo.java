package com.meltavex.otherlogin;

/**
 * @Descriptions access_token信息（TokenInfoListener的参数类型）
 */
public class TokenInfo {
}
