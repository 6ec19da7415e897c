/*
 * Callbacks for data changes, today's giving and open-server clicks in the base and index layouts,
 * reminders, and the right button.
 */
package com.meltavex.listener;

public interface AppListener {
	void baseActivityDataChanged();

	void todayGivingCilckedForBaseLayout();

	void todayOpenServiceClickedForBaseLayout();

	void todayGivingCilckedForIndexLayout();

	void todayOpenServiceClickedForIndexLayout();

	void RemindCallBack();

	void rightButCallBack();
}
