/*
 * Shows one dialog at a time on the activity's UI thread, using a single CustomDialog.Builder that
 * is also created on that thread. Each show call dismisses the current dialog before it builds the
 * next one, and getDialog returns null until the first dialog has been shown.
 */
package com.velritec.fgsdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velritec.fgsdk.module.CustomDialog;

public class DialogHelper {

	private Activity activity;

	private CustomDialog.Builder dialogBuilder;

	private CustomDialog dialog;

	public DialogHelper(Activity activity) {
		this.activity = activity;
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				dialogBuilder = new CustomDialog.Builder(DialogHelper.this.activity);
			}
		});
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void showDialog(final String message, final String ok, final View.OnClickListener onOkClick) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

				// The builder is reused between calls, so any setting from an earlier call stays
				// on it unless it is replaced here.
				dialog = dialogBuilder.setMessage(message).setSingleButton(ok, onOkClick)
						.createSingleButtonDialog();
				dialog.show();
			}
		});
	}

	public void showTwoButtonDialog(final String message, final String ok, final String cancel,
			final View.OnClickListener onOkClick, final View.OnClickListener onCancelClick) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

				dialog = dialogBuilder.setMessage(message)
						.setPositiveButton(ok, onOkClick)
						.setNegativeButton(cancel, onCancelClick)
						.createTwoButtonDialog();

				// Unlike the single-button dialog, this one ignores the back key.
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

}
