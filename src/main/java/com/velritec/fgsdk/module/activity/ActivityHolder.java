/*
 * Keeps one static Activity that init sets and getActivity reads. It is null until init runs, and
 * each later init replaces it.
 */
package com.velritec.fgsdk.module.activity;

import android.app.Activity;

/**
 * 保存 SDK 初始化时的宿主 Activity
 */
public class ActivityHolder {

    private static Activity activity;

    public static void init(Activity activity) {
        ActivityHolder.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
