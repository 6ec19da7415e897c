/*
 * Callback for a dialog button press, given a string naming which button was pressed.
 */
package com.meltavex.listener;

public interface AlertDialogBtnClickListener {
	void btnClicked(String which);
}
