package com.velritec.fgsdk.module.e;

/**
 * 支付类型：ordinal 作为 type 发给服务端
 */
public enum ePay {
    H5PAY,
    ALIPAY,
    WECHATAPPPAY
}
