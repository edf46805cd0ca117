/*
 * Nine constants, one per operation the SDK can start, from login through payments and sharing to
 * the real-name check.
 */
package com.velritec.fgsdk.module.e;

/**
 * 最近一次发起的操作
 */
public enum eOption {
    LOGIN,
    SWITCHACCOUNT,
    PAY,
    WECHATPAY,
    NATIVEPAY,
    WECHATPAYSUCCESS,
    ALIPAY,
    SHARE,
    REAL_NAME_AUTH
}
