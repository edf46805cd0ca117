package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * A login-flow dialog that subclasses build. show, dismiss and close post their work to the UI
 * thread, so they may be called from an HTTP callback thread.
 */
public abstract class BaseDialog {

    private Activity activity;

    private UserListener listener;

    private Dialog dialog;

    public BaseDialog(Activity activity, UserListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public UserListener getListener() {
        return listener;
    }

    protected abstract Dialog buildDialog(Activity activity);

    public abstract void onShow(Activity activity);

    /**
     * Builds and shows the dialog, then registers it with LoadingDialog as the one on screen.
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = buildDialog(activity);
                dialog.show();
                LoadingDialog.register(activity, dialog);
                onShow(activity);
            }
        });
    }

    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void close() {
        dismiss();
    }
}
