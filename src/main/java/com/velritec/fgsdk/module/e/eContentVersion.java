/*
 * Reordering these two constants would change which server number maps to which game kind.
 */
package com.velritec.fgsdk.module.e;

/**
 * 游戏类型：服务端返回的序号即此枚举的 ordinal
 */
public enum eContentVersion {
    PLATFORM,
    THIRDPARTY
}
