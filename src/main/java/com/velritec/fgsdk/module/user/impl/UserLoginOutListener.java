/*
 * Receives the logout result record, including the failure returned at once when no one is logged
 * in.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 退出登陆监听器
 */
public interface UserLoginOutListener {
    void onLoginOut(RetRecord record);
}
