/*
 * Builds a themed popup that shows one text message and can close itself after a delay. The
 * Builder creates the dialog and inflates its layout in its constructor, collects options through
 * chained setters, and build applies them. dismissAfter arms a delayed message on the dialog's
 * handler, whose handleMessage dismisses the parent dialog if this dialog is still showing.
 */
package com.velritec.fgsdk.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;

public class MessageDialog extends Dialog {

    private Handler handler;
    /**
     * Message codes for the handler; only dismissWhat is handled, and any other code is ignored.
     */
    private final int dismissWhat = 0;
    private final int defaultWhat = 1;

    private MessageDialog parentDialog;

    public MessageDialog(Context context, int theme) {
        super(context,theme);

        // A Handler made without a Looper binds to the constructing thread's looper, so the dialog
        // must be created on a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case dismissWhat:
                        // The isShowing check skips the dismiss when the dialog has already
                        // closed, for example when the user backed out before the delay ran out.
                        if (MessageDialog.this.isShowing()) {
                            // parentDialog is set only by setParentDialog, and dismissAfter sets
                            // it to the dialog itself.
                            parentDialog.dismiss();
                        }
                        break;
                }
            }
        };

    }

    public void setParentDialog(MessageDialog dialog) {
        this.parentDialog = dialog;
    }

    public static class Builder {

        private MessageDialog dialog;
        private boolean zeroPadding = false;
        private View contentView;
        private String message;

        public Builder(Context context) {
            // The dialog exists from the Builder's constructor on, so dismissAfter can schedule on
            // its handler before build is called.
            dialog = new MessageDialog(context,R.style.fg_Dialog);
            contentView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fg_dialog_message,null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Binding child view to the main view.
         */
        private void bindView() {
            // A null message leaves the layout's own text in place.
            if (this.message != null) {
                ((TextView) contentView.findViewById(R.id.fg_message_text)).setText(this.message);
            }
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            // The back key closes the dialog, but touches outside it do not.
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Remove the padding of the popup when zero padding is requested.
         */
        private void applyPadding() {
            if (zeroPadding) {
                LinearLayout buttonArea = dialog.findViewById(R.id.fg_message_text);
                buttonArea.setPadding(0, 0, 0, 0);
            }
        }

        private void prepare() {

        }

        public Builder dismissAfter(int delayMills) {
            // the dialog dismisses itself when the delayed message arrives
            this.dialog.setParentDialog(dialog);
            // The delay counts from this call, not from show. For example, dismissAfter(2000)
            // followed by show 500 ms later leaves the text up for about 1500 ms.
            this.dialog.handler.sendEmptyMessageDelayed(this.dialog.dismissWhat, delayMills);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialog build() {
            // applyPadding looks the view up through the dialog, which works because the
            // constructor already added contentView.
            prepare();
            applyPadding();
            bindView();
            return dialog;
        }

    }

}
