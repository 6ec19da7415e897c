/*
 * Shows an AlertDialogComponent twice on one activity and clicks the ok button and then the cancel
 * button, checking that the listener reports each answer in order.
 */
package com.meltavex.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meltavex.kaifu.R;
import com.meltavex.listener.AlertDialogBtnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogComponentTest {

	private String answer = "";

	private void click(Activity activity, int buttonId) {
		AlertDialogComponent dialog = new AlertDialogComponent(activity, "确定兑换?");
		dialog.show();
		// The listener is set after show but before the click, so it still receives it.
		dialog.setBtnClickListener(new AlertDialogBtnClickListener() {
			public void btnClicked(String which) {
				// Appending records both answers, in order, as "ok;cancel;".
				answer += which + ";";
			}
		});
		// The latest dialog is the one just shown, so each call clicks its own dialog's button.
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	@Test
	public void buttonsAnswerOkAndCancel() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		click(activity, R.id.alert_select_dialog_ok);
		click(activity, R.id.alert_select_dialog_cancel);
		assertEquals("ok;cancel;", answer);
	}
}
