/*
 * A login is reported through three calls, and only afterAuth carries the outcome, as a result
 * record. The tests count doAuth calls to detect the third-party flow.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 用户登陆监听器
 */
public interface UserListener {
    void doAuth();

    void beforeAuth();

    void afterAuth(RetRecord record);
}
