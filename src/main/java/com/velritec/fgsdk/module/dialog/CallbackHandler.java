/*
 * Delivers SDK results to caller-supplied listeners on the UI thread of the activity given at
 * construction. Each of the four methods wraps one listener call in a Runnable and hands it to
 * Activity.runOnUiThread, and does nothing when the listener is null.
 */
package com.velritec.fgsdk.module.dialog;

import android.app.Activity;
import android.os.Handler;

import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;

public class CallbackHandler extends Handler {

    /**
     * The methods post through this activity rather than through this Handler's own message queue.
     */
    private Activity activity;

    public CallbackHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * runOnUiThread runs the call at once when already on the UI thread and queues it otherwise,
     * so the listener may run before or after dispatch returns.
     */
    public void dispatch(final RetRecord retRecord, final PayListener listener) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPay(retRecord);
                }
            });
        }
    }

    public void dispatch(final RetRecord retRecord, final RealNameListener listener) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVerify(retRecord);
                }
            });
        }
    }

    public void postUserInfo(final RetRecord retRecord, final QueryUserListener listener) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUserInfo(retRecord);
                }
            });
        }
    }

    /**
     * The record is passed by reference, so the listener sees the record's state when the Runnable
     * runs, not when this method was called.
     */
    public void postLoginResult(final RetRecord retRecord, final UserListener listener) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.afterAuth(retRecord);
                }
            });
        }
    }

}
