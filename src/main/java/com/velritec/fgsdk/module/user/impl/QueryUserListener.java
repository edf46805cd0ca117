/*
 * Receives one result record per query, failures included: an unknown token still comes back here
 * with statusCode 302.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 用户信息查询监听器
 */
public interface QueryUserListener {
    void onUserInfo(RetRecord record);
}
