package com.velritec.fgsdk.module.e;

/**
 * 登陆类型：ordinal 作为 type 发给服务端
 */
public enum eLogin {
    GUEST,
    PHONE,
    WX,
    QQ,
    ANZHI,
    SAMSUNG
}
