package com.velritec.fgsdk.module.share.impl;

/**
 * 分享监听器
 */
public interface ShareListener {
}
