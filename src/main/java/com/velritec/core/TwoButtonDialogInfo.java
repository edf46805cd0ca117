/*
 * Parameter bundle for a two-button dialog. FGSDKApi.showTwoButtonDialog(TwoButtonDialogInfo)
 * unpacks the title, message, button text and both click listeners, and passes them in that order
 * to DialogHelper.showTwoButtonDialog. There is only one button text field, and the setters can be
 * called in any order before the bundle is passed on.
 */
package com.velritec.core;

import android.view.View;

public class TwoButtonDialogInfo {

    private String title;
    private String message;
    private String buttonText;
    /**
     * In FGSDKApi this listener lands in the argument slot that the five-argument overload names
     * leftListener; negativeListener lands in the rightListener slot.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public String getTitle() {
        return title;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }
}
