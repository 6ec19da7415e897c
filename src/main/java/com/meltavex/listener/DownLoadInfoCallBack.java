/*
 * Reports a download error flag, and progress as total and current sizes.
 */
package com.meltavex.listener;

public interface DownLoadInfoCallBack {
	void errorCallBack(int flag);

	void downloadSizeCallBack(int totalSize, int size);
}
