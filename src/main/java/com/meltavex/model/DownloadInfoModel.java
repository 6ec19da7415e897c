/*
 * Describes one piece of a download: the game's DownInfoModel plus a thread id, start and end
 * positions, the size completed and the game size, all plain ints that start at 0.
 */
package com.meltavex.model;

public class DownloadInfoModel {
	private DownInfoModel model;
	private int threadId;
	/**
	 * Positions and sizes are int, so they can be at most Integer.MAX_VALUE, 2147483647.
	 */
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private int gameSize;
	private int flog;

	public DownInfoModel getModel() {
		return model;
	}

	public void setModel(DownInfoModel model) {
		this.model = model;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public int getGameSize() {
		return gameSize;
	}

	public void setGameSize(int gameSize) {
		this.gameSize = gameSize;
	}

	public void setFlog(int flog) {
		this.flog = flog;
	}
}
