package com.velritec.fgsdk.helper;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Posts to the UI thread, so callers on an HTTP thread may use it.
	 */
	public static void showToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
