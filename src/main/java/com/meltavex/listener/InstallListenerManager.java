/*
 * A lazily created single manager that keeps install listeners in a LinkedHashSet. Adding the same
 * listener twice has no effect, and notifyAllListener calls each listener in insertion order with
 * the same path.
 */
package com.meltavex.listener;

import java.util.LinkedHashSet;
import java.util.Set;

public class InstallListenerManager {
	private static InstallListenerManager manager;
	private Set<InstallListener> listeners = new LinkedHashSet<InstallListener>();

	public static InstallListenerManager getInstance() {
		if (manager == null) {
			manager = new InstallListenerManager();
		}
		return manager;
	}

	public void addListener(InstallListener listener) {
		listeners.add(listener);
	}

	public void notifyAllListener(String path) {
		for (InstallListener listener : listeners) {
			listener.notifyDataChange(path);
		}
	}
}
