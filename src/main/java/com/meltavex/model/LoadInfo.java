/*
 * Carries a file size as a public int, readable directly or through getFileSize.
 */
package com.meltavex.model;

public class LoadInfo {
	public int fileSize;

	public LoadInfo(int fileSize, int completeSize, String url) {
		this.fileSize = fileSize;
	}

	public int getFileSize() {
		return fileSize;
	}
}
