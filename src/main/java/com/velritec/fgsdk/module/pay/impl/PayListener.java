/*
 * A payment ends either in onPay with a result record or in onCancel with no data.
 */
package com.velritec.fgsdk.module.pay.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 支付监听器
 */
public interface PayListener {
    void onPay(RetRecord record);

    void onCancel();
}
