/*
 * The outcome of a real-name check comes back as one result record.
 */
package com.velritec.fgsdk.module.realName.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 实名认证监听器
 */
public interface RealNameListener {
    void onVerify(RetRecord record);
}
