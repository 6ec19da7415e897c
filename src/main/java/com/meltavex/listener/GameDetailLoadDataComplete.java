/*
 * Signals that the game detail data has finished loading.
 */
package com.meltavex.listener;

public interface GameDetailLoadDataComplete {
	void onComplete();
}
