// Stand-in for the Sina Weibo SDK 2.x error type.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
