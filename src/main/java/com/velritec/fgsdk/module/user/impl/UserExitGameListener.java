/*
 * Fires when the user confirms leaving; MainActivity finishes itself from this callback.
 */
package com.velritec.fgsdk.module.user.impl;

/**
 * 退出游戏监听器
 */
public interface UserExitGameListener {
    void onExitGame();
}
