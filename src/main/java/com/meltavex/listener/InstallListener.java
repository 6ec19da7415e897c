/*
 * Receives a save path when InstallListenerManager notifies its listeners.
 */
package com.meltavex.listener;

public interface InstallListener {
	void notifyDataChange(String save_path);
}
