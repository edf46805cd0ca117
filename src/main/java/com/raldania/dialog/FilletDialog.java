/*
 * Builds a modal dialog from a caller-supplied layout. The Builder creates its dialog and inflates
 * the layout as soon as it is constructed. The setters only store values. create() then binds the
 * buttons, fills in the texts, attaches the view and applies the cancel flags. The dialog also
 * owns a Handler that closes it when it receives a message with code 0.
 */
package com.raldania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.helper.StringUtils;

public class FilletDialog extends Dialog {
    /**
     * The handler treats this code as a dismiss request; any other code, showWhat included,
     * reaches default and is ignored.
     */
    private final int dismissWhat=0;
    private final int showWhat=1;
    private Handler handler;

    public FilletDialog(Context context, int themeResId) {
        super(context, themeResId);
         // The no-argument Handler constructor binds to the looper of the thread that constructs
         // the dialog. The isShowing() check turns a late or repeated dismiss message into a
         // no-op.
         handler=new Handler(){
                 public void handleMessage(Message msg) {
                     switch (msg.what) {
                         case dismissWhat:
                             if (isShowing()) {
                                 dismiss();
                             }
                             break;

                         default:
                             break;
                     }
                 };
             };
    }

    /**
     * Builds a dialog from an inflated layout with a message and positive and negative buttons.
     */
    public static class Builder {
        private String title;
        private String message;

        private String positiveText;
        private int positiveBackground;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private String negativeText;
        private int negativeBackground;

        private boolean cancelable = true;
        /**
         * No setters for these flags exist here, so create() always applies these defaults: the
         * back key cancels the dialog, but a touch outside it does not.
         */
        private boolean canceledOnTouchOutside = false;

        private View contentView;

        /**
         * Each Builder has its own dialog; the button callbacks and create() act on it.
         */
        private final FilletDialog currentDialog;

        public Builder(Context context, int layoutId) {
            currentDialog = new FilletDialog(context, R.style.fillet_dialog_style);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so its root layout params are ignored;
            // create() supplies full width and wrapped height instead.
            contentView = inflater.inflate(layoutId, null);
        }

        private void initViews() {
            // Clicks only forward to the stored listener with which set to 0, so the dialog stays
            // open unless the listener dismisses it. Both buttons pass the same value, so a shared
            // listener cannot tell them apart by that argument.
            contentView.findViewById(R.id.positiveButton).setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (positiveListener != null) {
                        positiveListener.onClick(currentDialog,0);
                    }
                }
            });

            contentView.findViewById(R.id.negativeButton).setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (negativeListener != null) {
                        negativeListener.onClick(currentDialog, 0);
                    }
                }
            });
            // When the message is null or empty, the layout's own text is left in place.
            if (!StringUtils.isEmpty(message)) {
                ((TextView) contentView.findViewById(R.id.message)).setText(message);
            }

            Button positiveBtn = contentView.findViewById(R.id.positiveButton);
            // Only null selects the fixed fallback label; an empty string is set as given.
            if(positiveText!=null){
                positiveBtn.setText(positiveText);
            }else{
                positiveBtn.setText("是");
            }
            // A value of 0 means no background was supplied, so the layout's own background stays.
            if(positiveBackground!=0){
                positiveBtn.setBackgroundResource(positiveBackground);
            }
            Button negativeBtn = contentView.findViewById(R.id.negativeButton);
            if(negativeText!=null){
                negativeBtn.setText(negativeText);
            }else{
                negativeBtn.setText("否");
            }
            if(negativeBackground!=0){
                negativeBtn.setBackgroundResource(negativeBackground);
            }
            // Nothing in this class assigns title, so the title view is always hidden.
            if (StringUtils.isEmpty(title)) {
                contentView.findViewById(R.id.top_tv).setVisibility(View.GONE);
            } else {
                ((TextView) contentView.findViewById(R.id.top_tv)).setText(title);
            }
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, int positiveBg, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveBackground = positiveBg;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Fields are read only here, so the setters must be called before create(); later setter
         * calls do not reach the views.
         */
        public FilletDialog create() {
            initViews();
            currentDialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            currentDialog.setContentView(contentView);
            currentDialog.setCancelable(cancelable);// false屏蔽掉返回键
            currentDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);// false，点对话框外面不能取消
            return currentDialog;
        }

        public Builder setNegativeButton(String negativeText, int negativeBg, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeBackground = negativeBg;
            this.negativeListener = listener;
            return this;
        }
    }
}
