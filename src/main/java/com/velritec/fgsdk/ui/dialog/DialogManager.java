/*
 * Shows and dismisses dialogs on the activity's UI thread. It handles a confirm dialog built from
 * one reused CustomDialog.Builder and tracked in currentDialog, and a loading overlay held in the
 * static LoadingDialogs holder. Each public method runs its view work through runOnUiThread, so
 * callers may be on any thread. Because the loading dialog is static, all DialogManager instances
 * share it, and dismissLoading and the overlay's close button act on whichever instance is
 * current.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.CustomDialog;
import com.velritec.fgsdk.module.DialogCallback;

public class DialogManager {

    /**
     * Latest dialog from showConfirm; each call overwrites it, so dismissCurrent closes only the
     * most recent one.
     */
    private CustomDialog currentDialog;

    /**
     * Created on the UI thread by the constructor and reused by every showConfirm call.
     */
    private CustomDialog.Builder dialogBuilder;

    private Activity activity;

    /**
     * Off the UI thread, the builder stays null until the queued runnable runs. showConfirm queues
     * its work on the same UI thread, so that work runs after the builder exists.
     */
    public DialogManager(Activity activity) {
        this.activity = activity;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder = new CustomDialog.Builder(DialogManager.this.activity);
            }
        });

    }


    public void dismissCurrent() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }

            }
        });
    }

    /**
     * Checks the shared loading dialog on the calling thread, then reads it again on the UI thread
     * when dismissing. The activity argument is used only for its UI thread.
     */
    public void dismissLoading(final Activity activity) {
        if (activity != null) {
            Dialog dialog = LoadingDialogs.getDialog();
            if (dialog != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogs.getDialog().dismiss();
                    }
                });
            }

        }
    }

    /**
     * Each call builds a new loading dialog and replaces the static reference. An earlier one
     * still on screen is dismissed first.
     */
    public void showLoading(final Activity activity, final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = LoadingDialogs.showLoadingDialog(activity, message);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Sets the message and both buttons on the shared builder and creates a fresh two-button
     * dialog on each call.
     */
    public void showConfirm(final String message, final String positiveText, final String negativeText, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentDialog = dialogBuilder.setMessage(message)
                        .setPositiveButton(positiveText, positiveListener)
                        .setNegativeButton(negativeText, negativeListener)
                        .createTwoButtonDialog();
                currentDialog.show();
            }
        });

    }

    /**
     * Static holder for the single loading dialog shared by all managers; every field here is
     * static.
     */
    private static class LoadingDialogs {

        private static Dialog dialog;

        private static DialogCallback callback;

        /**
         * Main-looper handler: a message with what 1000 dismisses the current loading dialog and
         * then calls callback.onDismiss if a callback is set. Other codes fall through and do
         * nothing.
         */
        private static Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        if (LoadingDialogs.dialog != null) {
                            LoadingDialogs.dialog.dismiss();
                            if (LoadingDialogs.callback != null) {
                                LoadingDialogs.callback.onDismiss();
                            }
                        }
                        break;
                    default:
                }
            }
        };

        public static Dialog getDialog() {
            return dialog;
        }


        /**
         * Inflates layoutId and looks up the container, image and text views by id. With
         * drawableId 0 the image plays fg_load_animation instead of showing a fixed drawable. The
         * returned dialog is not cancelable, so the back key and outside taps leave it up, and its
         * content is the view found by viewId, filling the window.
         */
        private static Dialog inflateLoading(Context context, int layoutId, int viewId, int imageId, int textId, final String text, int drawableId, int closeButtonId) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View content = inflater.inflate(layoutId, null);
            LinearLayout loadingView = content.findViewById(viewId);
            ImageView imageView = content.findViewById(imageId);
            final TextView messageTxt = content.findViewById(textId);


            if (layoutId == R.layout.fg_loading_message_inclue_close) {//带有关闭按钮的对话弹出层
                ImageView image = content.findViewById(closeButtonId);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss is posted to the text view's queue, so it runs after this
                        // click returns and reads the static dialog at that moment.
                        messageTxt.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogs.getDialog().dismiss();
                            }
                        });

                    }
                });

            }

            if (drawableId == 0) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fg_load_animation);
                imageView.startAnimation(animation);
            } else {
                imageView.setImageResource(drawableId);
            }
            messageTxt.setText(text);
            Dialog dialog = new Dialog(context, R.style.fg_loading_dialog);
            dialog.setCancelable(false);
            final LinearLayout.LayoutParams winParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.setContentView(loadingView, winParams);

            return dialog;
        }

        /**
         * Uses the close-button layout and drawable 0, so the animation plays. The old dialog is
         * dismissed only after the new one is built, and then the field points at the new one.
         */
        public static Dialog showLoadingDialog(Context context, String text) {
            Dialog dialog = inflateLoading(context, R.layout.fg_loading_message_inclue_close, R.id.fg_loading_message_view, R.id.fg_loading_message_img, R.id.fg_loading_message_text, text, 0, R.id.fg_close_image_btn);
            if (LoadingDialogs.dialog != null) {
                LoadingDialogs.dialog.dismiss();
            }
            LoadingDialogs.dialog = dialog;
            return LoadingDialogs.dialog;
        }


    }

}
