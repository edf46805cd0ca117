package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Tracks the SDK dialog on screen now, the one BaseDialog showed last, so that a login result can
 * close it from any thread.
 */
public class LoadingDialog {

    private static Activity activity;

    private static Dialog dialog;

    static void register(Activity activity, Dialog dialog) {
        LoadingDialog.activity = activity;
        LoadingDialog.dialog = dialog;
    }

    public static void dismiss() {
        final Dialog current = dialog;
        if (current != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    current.dismiss();
                }
            });
        }
    }

    /**
     * Dismisses the dialog and forgets it.
     */
    public static void close() {
        dismiss();
        dialog = null;
    }
}
