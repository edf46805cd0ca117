/*
 * A single no-argument callback; it carries no result from the dialog.
 */
package com.velritec.fgsdk.module;

/**
 * 对话框关闭回调
 */
public interface DialogCallback {
    void onDismiss();
}
