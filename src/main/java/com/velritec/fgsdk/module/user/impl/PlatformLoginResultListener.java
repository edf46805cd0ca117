/*
 * A platform login ends in onSuccess with a result string or in a bare onFailed call.
 */
package com.velritec.fgsdk.module.user.impl;

/**
 * 平台登陆结果监听器
 */
public interface PlatformLoginResultListener {
    void onSuccess(String result);

    void onFailed();
}
